/*
 * Request data carrying a BabyInfo on top of BaseActionData; toString prints it with the inherited
 * userid and babyid.
 */
package com.lannezo.sdk.im.bean;

public class UpdateBabyInfoAction extends BaseActionData {

    public BabyInfo babyinfo;

    @Override
    public String toString() {
        return "UpdateBabyInfoAction{" +
                "userid=" + userid +
                ", babyid=" + babyid +
                ", babyinfo=" + babyinfo +
                '}';
    }
}
