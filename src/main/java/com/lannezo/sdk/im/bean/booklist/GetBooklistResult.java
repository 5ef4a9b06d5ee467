/*
 * Result body for a book list: a name, counts of books read and read times, and the BookInfo
 * entries, all printed by toString.
 */
package com.lannezo.sdk.im.bean.booklist;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class GetBooklistResult extends Result {

    public String name;
    public int readbooks;
    public long readtimes;
    /**
     * May stay null if never assigned; toString then prints "null".
     */
    public List<BookInfo> booklist;

    @Override
    public String toString() {
        return "GetBooklistResult{" +
                "name='" + name + '\'' +
                ", readbooks=" + readbooks +
                ", readtimes=" + readtimes +
                ", booklist=" + booklist +
                '}';
    }
}
