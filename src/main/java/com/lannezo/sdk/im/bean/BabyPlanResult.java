/*
 * Response for a reading plan: a time value plus month entries, each holding an age, month, image
 * and list of recommended books.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class BabyPlanResult extends Result {

    public long time;
    public List<Recommend> months;

    public static class Recommend{
        public int age;//推荐年龄段
        public int month;//月份
        public String image;
        public List<BookRecommend> booklist;

        @Override
        public String toString() {
            return "age "+age+" month "+month +"  "+booklist;
        }
    }

    public static class BookRecommend{
        public boolean isadd;
        public String image;
        public String name;
        public int bookid;
        public int readtimes;

        @Override
        public String toString() {
            // Concatenating with "" makes a null name print as "null" instead of throwing.
            return ""+name;
        }
    }

}
