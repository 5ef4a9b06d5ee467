/*
 * Request data with one clockids string that joins several alarm ids with the separator named in
 * its comment; toString adds the inherited userid and babyid.
 */
package com.lannezo.sdk.im.bean.alarm;

import com.lannezo.sdk.im.bean.BaseActionData;

public class DelAlarmAction extends BaseActionData {
    /**
     * 闹钟id, “，”分隔
     */
    public String clockids;

    @Override
    public String toString() {
        return "DelAlarmAction{" +
                "userid=" + userid +
                ", babyid=" + babyid +
                ", clockids='" + clockids + '\'' +
                '}';
    }
}
