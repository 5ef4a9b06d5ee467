/*
 * Invitation code reply with a validity window checked against the device clock.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

public class GetInvitationResult extends Result {

    public String invitecode;//邀请码
    public long expiretime;//有效时长
    public long time;//获取验证码的时间，时间截

    @Override
    public String toString() {
        return "GetInvitationResult{" +
                "invitecode='" + invitecode + '\''+
                "expiretime='" + expiretime + '\''+
                "time='" + time + '\''
                +
                '}';
    }

    /**
     * Valid while now minus time is at most expiretime, all in milliseconds: with time 1000,
     * expiretime 600 and now 1500, elapsed 500 is not expired.
     */
    public boolean isOverTime(){
       return ( System.currentTimeMillis()-time)>expiretime;
    }
    /**
     * Remaining milliseconds, 600 + 1000 - 1500 = 100 in that example; the result is negative once
     * expired.
     */
    public long getNextTime(){
        return   expiretime + time-System.currentTimeMillis();
    }

}
