/*
 * Int codes for AlarmBean.type: 1 to 5 are preset kinds and 0 is CUSTOM, so an unset type reads as
 * CUSTOM.
 */
package com.lannezo.sdk.im.bean.alarm;

public interface AlarmType {
    /**
     * 起床闹钟
     */
    int WAKE = 1;
    /**
     * 睡前闹铃
     */
    int SLEEP = 2;
    /**
     * 阅读提醒
     */
    int READ = 3;
    /**
     * 晚间故事闹铃
     */
    int NIGHT_STORY = 4;

    /**
     * 早间故事闹铃
     */
    int MORNING_STORY = 5;

    /**
     * 自定义类型
     */
    int CUSTOM = 0;
}
