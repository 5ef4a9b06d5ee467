/*
 * String constants for the repeat words stored in AlarmBean.clockcycle: single weekdays plus no
 * repeat, workdays, weekend and every day.
 */
package com.lannezo.sdk.im.bean.alarm;

public interface AlarmMode {
    String NONE = "不重复";
    String MONDAY = "一";
    String TUESDAY = "二";
    String WEDNESDAY = "三";
    String THURSDAY = "四";
    String FRIDAY = "五";
    String SATURDAY = "六";
    String SUNDAY = "日";
    String WORKDAYS = "工作日";
    String WEELEND = "周末";
    String EVERYDAY = "每天";

}
