/*
 * Monthly reading summary: books read, a MonthsBean per month with its days, and per-month goal
 * flags.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class ReadMonthResult extends Result {
    public int readbooks;//读过多少本书
    public List<MonthsBean> months;
    public List<ReachMonthBean> reachmonth;

    /**
     * Inner class, so an instance needs an enclosing ReadMonthResult, unlike the static
     * MonthsBean.
     */
    public class ReachMonthBean {
        public int month;
        public boolean isreach; //是否达成
    }

    public static class MonthsBean {
        public String month;
        public int readdays;  //阅读天数
        public int reachdays;
        public int booknum; //阅读多少本书
        public double readfreq;
        public double overxprop;
        public int readtimes;
        public int appendnum;
        public int readduration;//阅读时长
        public List<DaysBean> days;

        /**
         * Only month is set; the counters start at 0 and days stays null.
         */
        public MonthsBean(String month) {
            this.month = month;
        }

        @Override
        public String toString() {
            // Joins the parts with no separators, so month "3" with duration 20 prints as "month
            // -> 3readduration -> 20readdays -> ...".
            return "month -> " + month + "readduration -> " + readduration + "readdays -> " + readdays + "days -> " + days;
        }

        public static class DaysBean {
            public String day;
            public boolean isreach; //是否达成
            public DaysBean(String day, boolean isreach) {
                this.day = day;
                this.isreach = isreach;
            }

            @Override
            public String toString() {
                // Prints only the day, so a days list prints as its day strings.
                return day;
            }
        }
    }
}
