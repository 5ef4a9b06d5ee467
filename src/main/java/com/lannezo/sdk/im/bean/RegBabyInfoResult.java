/*
 * Registration reply with the new babyid and groupid; toString shows only babyid.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

public class RegBabyInfoResult extends Result {

    public Integer babyid;
    public String groupid;

    @Override
    public String toString() {
        return "RegBabyInfoResult{" +
                "babyid=" + babyid +
                '}';
    }

}
