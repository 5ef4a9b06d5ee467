/*
 * Request sending a full alarm list with the global switch and the off-period start and end times,
 * the same extra fields GetAlarmResult returns. toString prints the inherited ids and clocklist
 * but not the switch or the times.
 */
package com.lannezo.sdk.im.bean.alarm;

import com.lannezo.sdk.im.bean.BaseActionData;

import java.util.List;

public class RegAlarmAction extends BaseActionData {
    /**
     * 闹钟List
     */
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
        return "RegAlarmAction{" +
                "userid=" + userid +
                ", babyid=" + babyid +
                ", hardwaretype='" + hardwaretype + '\'' +
                ", hardwareid=" + hardwareid +
                ", clocklist=" + clocklist +
                '}';
    }
}
