/*
 * Reply with the alarm list, the global switch and the off-period start and end times. toString
 * prints only clocklist, and clockswitch reads false when unset.
 */
package com.lannezo.sdk.im.bean.alarm;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class GetAlarmResult extends Result {

    public List<AlarmBean> clocklist;
    /**
     * 闹钟时间段总开关（true代表开启 false代表停用）
     */
    public boolean clockswitch;
    /**
     * 闹钟关闭起始时间如 12:00
     */
    public String starttime;
    /**
     * 闹钟关闭结束时间如 13:00
     */
    public String endtime;

    @Override
    public String toString() {
        return "GetAlarmResult{" +
                "clocklist=" + clocklist +
                '}';
    }
}
