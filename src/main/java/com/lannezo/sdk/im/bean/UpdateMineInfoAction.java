/*
 * Request data carrying a MyInfo on top of BaseActionData; toString prints it with the inherited
 * userid and babyid.
 */
package com.lannezo.sdk.im.bean;

public class UpdateMineInfoAction extends BaseActionData {

    public MyInfo myinfo;

    @Override
    public String toString() {
        return "UpdateBabyInfoAction{" +
                "userid=" + userid +
                ", babyid=" + babyid +
                ", myinfo=" + myinfo +
                '}';
    }
}
