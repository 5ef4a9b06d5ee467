/*
 * Reply pairing the caller's MyInfo with the baby's BabyInfo; toString prints both.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

public class GetMineInfoResult extends Result {

    public MyInfo myinfo;
    public BabyInfo babyinfo;

    @Override
    public String toString() {
        return "GetMineInfoResult{" +
                "babyinfo=" + babyinfo +
                ", myinfo=" + myinfo +
                '}';
    }
}
