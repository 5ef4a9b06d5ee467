/*
 * Request for the user's own info; toString shows the userid and babyid inherited from
 * BaseActionData.
 */
package com.lannezo.sdk.im.bean;

public class GetMineInfoAction extends BaseActionData {

    @Override
    public String toString() {
        return "GetMineInfoAction{" +
                "userid=" + userid +
                ", babyid=" + babyid +
                '}';
    }
}
