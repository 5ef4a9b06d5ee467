/*
 * Serializable result body of invite statistics, with per-invite detail entries and a list of
 * books.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.List;

public class InvitecodeInfoResult extends Result implements Serializable {

    public int invitesucc;
    public int nodrawnum;
    public int inviteeffect;
    public List<Detail> detail;
    public List<BookList> booklist;

    /**
     * Inner Serializable classes: serializing one also serializes the enclosing
     * InvitecodeInfoResult it references; the same applies to BookList.
     */
    public class Detail implements Serializable {
        public boolean status;
        public int inviteid;
        public String mobile;
    }

    public class BookList implements Serializable {
        public String image;
        public int bookid;
        public String name;
        public String briefintro;
        public String author;
    }
}
