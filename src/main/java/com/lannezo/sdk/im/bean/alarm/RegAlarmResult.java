/*
 * Reply carrying a list of AlarmBean records in clocklist.
 */
package com.lannezo.sdk.im.bean.alarm;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class RegAlarmResult extends Result{
    public List<AlarmBean> clocklist;
}
