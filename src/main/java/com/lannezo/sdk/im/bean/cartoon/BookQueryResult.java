/*
 * Result body listing matched books, where each Book carries display fields plus flags read
 * through helper methods.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BookDetailResult;
import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class BookQueryResult extends Result {
    public List<Book> booklist;

    public static class Book {

        /**
         * True only when contenttype equals the type value of the has_audio_pic constant in
         * BookDetailResult.Contenttype.
         */
        public boolean hasSystemAudio() {
            return contenttype == BookDetailResult.Contenttype.has_audio_pic.getType();
        }

        public int id;
        public String name;
        public String image;
        public String url;
        public String briefintro;
        public String tags;
        public int contenttype;
        public boolean isUserRecord() {
            // Only the value 1 counts; 0 or any other number gives false.
            return isrecord == 1;
        }
        public int isrecord;
        public int isnew;
        public int audioid;
        /**
         * Defaults to 1 when nothing sets it.
         */
        public int version = 1;
    }
}
