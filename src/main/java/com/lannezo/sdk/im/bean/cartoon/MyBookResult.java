/*
 * Response model for a book list: Book entries, feature data and a count, extending the HTTP
 * layer's Result, with nested beans for books, audio and a compact book identity.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.List;

public class MyBookResult extends Result {
    public List<Book> booklist;
    public FeatureInfo feature;
    public int booknum;


    /**
     * Leaves booknum and the fields of Result out of the text.
     */
    @Override
    public String toString() {
        return "MyBookResult{" +
                "booklist=" + booklist +
                ", feature=" + feature +
                '}';
    }

    /**
     * One book entry, Serializable, with reading progress and optional crop images for pages and
     * covers.
     */
    public static class Book implements Serializable {
        public int bookid;
        public String isbn;
        public String name;
        public String image;
        public int contenttype;
        public List<Audio> audiolist;
        public String url;
        public String desc;
        public String author;
        public String tags;
        /**
         * An Integer, so a missing status stays null rather than 0, which idEmptyData relies on.
         */
        public Integer status;
        public String age;
        public int version;
        public String score;
        public String briefintro; //绘本简介
        public int readtimes; //阅读次数
        public int totalpage; //总页码
        public int readpage; //当前阅读页码
        public int num;
        public int readtime;
        /**
         * Defaults to false on every new Book.
         */
        public boolean filter = false;
        public List<ETCBAction.CropImageInfo> images;
        public ETCBAction.CropImageInfo tempCover;
        public ETCBAction.CropImageInfo tempBackCover;


        @Override
        public String toString() {
            return "Book{" +
                    "bookid=" + bookid +
                    ", status=" + status +
                    ", version=" + version +
                    ", name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }

        /**
         * True only when bookid is 0 and every listed reference field is null. name, contenttype,
         * version, the reading counters and filter are not checked, so a Book with only a name set
         * still counts as empty.
         */
        public boolean idEmptyData() {
            return age == null
                    &&
                    score == null
                    && briefintro == null
                    && bookid == 0
                    && isbn == null
                    && image == null
                    && status == null
                    && audiolist == null
                    && url == null
                    && desc == null
                    && author == null
                    && tags == null
                    && images == null
                    && tempCover == null
                    && tempBackCover == null;
        }
    }

    /**
     * Static nested class, so it can be created and serialized without an enclosing MyBookResult instance.
     */
    public static class Audio implements Serializable {
        public int id;
        public String image;
        public String url;

        @Override
        public String toString() {
            return "Audio{" +
                    "id=" + id +
                    ", image='" + image + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }


    /**
     * Inner, not static, so an instance needs an enclosing MyBookResult, unlike the nested Audio
     * and Book classes.
     */
    public class FeatureInfo implements Serializable {

        public String fead;
        public String fea;
        public String feahash;
        public String feadhash;
        public int version;

        @Override
        public String toString() {
            return "FeatureInfo{" +
                    "fea='" + fea + '\'' +
                    ", fead='" + fead + '\'' +
                    ", feahash='" + feahash + '\'' +
                    ", feadhash='" + feadhash + '\'' +
                    ", version=" + version +
                    '}';
        }
    }

    /**
     * Small identity of a book; audioId is an Integer, so it may be null.
     */
    public static class BookInfo implements Serializable {
        public int bookid;
        public String isbn;
        public String name;
        public Integer audioId;
        public int version;

        /**
         * Stores all five values as given.
         */
        public BookInfo(int bookid, String isbn, String name, Integer audioId, int version) {
            this.bookid = bookid;
            this.isbn = isbn;
            this.name = name;
            this.audioId = audioId;
            this.version = version;
        }
    }
}
