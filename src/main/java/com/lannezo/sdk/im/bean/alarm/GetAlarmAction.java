/*
 * Paged request for alarms: pageindex and pagesize are ints, so both read 0 if not set. toString
 * also prints the inherited user, baby and hardware fields.
 */
package com.lannezo.sdk.im.bean.alarm;

import com.lannezo.sdk.im.bean.BaseActionData;

public class GetAlarmAction extends BaseActionData {
    public int pageindex;
    public int pagesize;

    @Override
    public String toString() {
        return "GetAlarmAction{" +
                "userid=" + userid +
                ", babyid=" + babyid +
                ", hardwaretype='" + hardwaretype + '\'' +
                ", hardwareid=" + hardwareid +
                ", pageindex=" + pageindex +
                ", pagesize=" + pagesize +
                '}';
    }
}
