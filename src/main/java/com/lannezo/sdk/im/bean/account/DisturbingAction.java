/*
 * Request data with a start hour and an end hour, both sent as strings; toString prints only these
 * two fields.
 */
package com.lannezo.sdk.im.bean.account;

import com.lannezo.sdk.im.bean.BaseActionData;

public class DisturbingAction extends BaseActionData {
    public String starthour;
    public String endhour;

    @Override
    public String toString() {
        return "DisturbingAction{" +
                "starthour='" + starthour + '\'' +
                ", endhour='" + endhour + '\'' +
                '}';
    }
}
