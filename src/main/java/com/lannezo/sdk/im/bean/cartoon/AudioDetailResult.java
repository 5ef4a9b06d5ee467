/*
 * Result body for one audio: its own fields, paged comments that each hold nested reverts, and
 * book preview entries reused from BookDetailResult.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BookDetailResult;
import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AudioDetailResult extends Result {

    public String name;
    public String image;
    public long time;
    public int likes;
    public String url;
    public String cover;
    public String author;
    public int islike;
    public int sum;
    /**
     * Starts as an empty list, so reading it on a freshly created instance never sees null; the
     * same holds for bookpreview and reverts.
     */
    public List<Recommend> comments = new ArrayList<>();
    public List<BookDetailResult.Preview> bookpreview = new ArrayList<>();

    public static class Recommend implements Serializable {
        public String name;
        public String image;
        public int id;
        public int userid;
        public long time;
        public String content;
        public List<Revert> reverts = new ArrayList<>();

        /**
         * One reply under a comment, naming the commentee it answers by id and name.
         */
        public static class Revert {
            public String name;
            public int commentid;
            public int commenteeid;
            public String commenteename;
            public long time;
            public String content;
            public int useid;
        }
    }

}
