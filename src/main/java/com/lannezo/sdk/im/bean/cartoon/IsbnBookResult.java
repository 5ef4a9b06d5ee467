/*
 * Result payload for an ISBN book lookup, holding a list of books, each with ids, display text,
 * tags, status and an added flag.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.List;

public class IsbnBookResult extends Result implements Serializable {

    public List<Book> booklist;




    public static class Book implements Serializable
    {
        public Integer bookid;
        public Integer num;
        public String name;
        public String image;
        public String briefintro;
        public String tags;
        public String isbn;
        public Integer status;
        public boolean isadd;

        /**
         * Starts false on every new Book and is held apart from the isadd flag.
         */
        public boolean confirmAdd = false;

    }





}
