package com.lannezo.sdk.im.utils;

import android.text.TextUtils;

import java.util.Calendar;

/**
 * 日期与时长
 */
public class DateUtil {

    /**
     * 把 "HH:mm:ss.SSS"、"mm:ss.SSS" 或 "ss.SSS" 形式的时长换成毫秒；空串或格式不对为 0
     */
    public static int getMillSeconds(String time) {
        if (TextUtils.isEmpty(time)) return 0;
        try {
            String[] parts = time.trim().split(":");
            double seconds = 0;
            for (String part : parts) {
                seconds = seconds * 60 + Double.parseDouble(part.trim());
            }
            return (int) Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 今天的日期 "yyyy-MM-dd"
     */
    public static String getCurrentDateString_To2() {
        return getDateString(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    public static String getDateString(long millis, String pattern) {
        return Msg.getSimpleData(millis, pattern);
    }

    public static String getDateSString(long millis) {
        return getDateString(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 按生日（毫秒）算周岁，不足一岁为 0
     */
    public static int getAge(long birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int m = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        if (m < 0 || (m == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) age--;
        return Math.max(age, 0);
    }
}
