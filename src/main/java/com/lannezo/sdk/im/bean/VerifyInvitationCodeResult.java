/*
 * Reply describing a baby through its id, name, sex, birthday, image, group id and hardware id; it
 * extends Result.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

public class VerifyInvitationCodeResult extends Result {
    public Integer babyid;
    public String name;
    public int sex;
    public long birthday;
    public String image;
    public String groupid;
    public Integer hardwareid;

    /**
     * groupid and hardwareid are not included in this text.
     */
    @Override
    public String toString() {
        return "VerifyInvitationCodeResult{" +
                "babyid=" + babyid +
                ", name='" + name + '\'' +
                ", sex=" + sex +
                ", birthday=" + birthday +
                ", image='" + image + '\'' +
                '}';
    }
}
