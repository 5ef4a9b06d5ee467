/*
 * Home page reply: a count of books read, a per-day 0/1 read record, in-progress books,
 * recommendations and notes.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.List;

public class HomePageResult extends Result {

    public int readbooks;//	阅读的绘本本书
    public List<Integer> readrecords;//	阅读记录,1为阅读了，0为未读。接口根据该用户的最大阅读record值，给出该数组，index为0-index  天数
    public List<Book> booklist;
    public List<BookRecommendResult.Recommend> recommend;
    public List<Note> notes;

    /**
     * Note is a non-static inner class, while Book is static and Serializable and is reused by
     * ReadReportResult.readrecord.
     */
    public class Note {
        public String note;
    }

    public static class Book implements Serializable {

        public int bookid;//book_id
        public String name;//绘本名字
        public String image;//绘本图片url
        public String briefintro;//绘本简介
        public int totalpage;//总页数
        public int readpage;//已经阅读的页
        public Integer readduration;//总阅读时长
        public int readtimes;//阅读次数
        public Long readtime;//最后一次阅读时长
    }
}
