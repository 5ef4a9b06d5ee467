/*
 * Result body of reading-habit figures, together with a list of books.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class HabitAnasResult extends Result {

    public int readbooks;
    public double dfparentratio;
    public int rearindex;
    public int likebooks;
    public int reachdays;
    public List<Book> booklist;

    /**
     * Inner class, so creating a Book needs an enclosing HabitAnasResult; note that readtimes and
     * owndays are strings here.
     */
    public class Book {

        public String name;
        public String image;
        public String readtimes;
        public String owndays;
        public int id;
        public String url;
    }
}
