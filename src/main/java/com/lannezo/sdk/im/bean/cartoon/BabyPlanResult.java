/*
 * Result body of per-month plans. Each Recommend holds age, month, image and a list of
 * BookRecommend entries, and both toString methods give short log text.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class BabyPlanResult extends Result {

    public long time;
    public List<Recommend> months;

    public static class Recommend {
        @Override
        public String toString() {
            // Prints the nested list through BookRecommend.toString, so only book names appear.
            return "age " + age + " month " + month + "  " + booklist;
        }

        public int age;
        public int month;
        public String image;
        public List<BookRecommend> booklist;
    }

    public static class BookRecommend {
        public String name;
        public int bookid;
        public String image;
        public boolean isadd;
        public int readtimes;

        @Override
        public String toString() {
            // Concatenating with an empty string yields "null" for a null name rather than
            // returning null.
            return "" + name;
        }
    }
}
