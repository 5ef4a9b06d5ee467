/*
 * Reading report reply: today's and total reading stats, books read, habit and reading scores,
 * favourite subjects, recommendations and monthly book additions.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.List;

public class ReadReportResult extends Result implements Serializable{

    public  TodayRead todayread;
    public TotalRead totalread;
    /**
     * Reuses HomePageResult.Book for each read entry.
     */
    public List<HomePageResult.Book> readrecord;
    public double habitrank;
    public int habitindex;//	习惯评分
    public double bookutilityratio;
    public double readrank;
    public double readfreq;
    public String name;
    public List<LikeSubject> likesubject;
    public List<BookRecommendResult.Recommend> recommend;
    public List<AppendBooks> appendbooks;


    /**
     * LikeSubject, TotalRead, TodayRead and AppendBooks are non-static inner classes, so building
     * them in code needs a ReadReportResult instance; their Integer fields are null when absent.
     */
    public  class LikeSubject implements Serializable{
        public String subject;// 标签
        public Integer times;// 次数
    }

    public  class TotalRead implements Serializable{

        public Integer readdays;//累计阅读的天数
        public Integer readduration;//累计阅读的时长
        public Integer readbooks;//累计阅读的书的数量
        public Integer readtimes;//累计阅读的次数
    }

    public  class  TodayRead implements Serializable{
        public Integer readduration;//当日阅读时长
        public Integer readbooks; //当日阅读本书
    }


    public class AppendBooks implements Serializable{
        public String month;
        public Integer appendnum;
    }
}
