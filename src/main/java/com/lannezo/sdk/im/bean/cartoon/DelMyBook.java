/*
 * Request payload listing books, each given by a string id, a name and an integer status.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

import java.util.List;

public class DelMyBook extends BaseActionData {

    public List<BookList> booklist;

    public static class BookList {

        public String bookid;
        public int status;
        public String name;
    }
}
