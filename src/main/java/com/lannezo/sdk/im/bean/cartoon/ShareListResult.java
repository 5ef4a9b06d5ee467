/*
 * One shared post: author, time, counts of reads, likes and comments, follow and like state, and
 * its books.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.List;

public class ShareListResult extends Result {
    /**
     * Inner class, so an instance needs an enclosing ShareListResult; other beans such as
     * OrgHomePageResult use it for book lists.
     */
    public class Recommend implements Serializable {
        public String image;
        public int bookid;
        public String name;
        public int status;
    }

    public int userid;
    public String shareid;
    public String name;
    public String image;
    public String groupid;
    public String desc;
    public long sharetime;
    public int readtimes;

    public int booknum;

    public boolean isfollow;
    public int followees;
    public boolean islike;
    public int likes;
    public int comments;
    public int distance;
    public String address;
    public List<Recommend> booklist;

}
