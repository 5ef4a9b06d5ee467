/*
 * Request data adding iccid, mobile and cpuid to ActionData; toString also includes the token
 * inherited from ActionData.
 */
package com.lannezo.sdk.im.bean.account;

import com.lannezo.sdk.im.http.ActionData;

import java.io.Serializable;

public class SetMobileAction extends ActionData implements Serializable {
    public String iccid;
    public String mobile;
    public String cpuid;

    @Override
    public String toString() {
        return "SetMobileAction{" +
                "iccid='" + iccid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", cpuid='" + cpuid + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
