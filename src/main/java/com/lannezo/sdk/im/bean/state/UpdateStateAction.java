/*
 * Request body reporting the device's current state (eletricqnty, Wi-Fi name and status, and a
 * status code) on top of the fields inherited from BaseActionData.
 */
package com.lannezo.sdk.im.bean.state;

import com.lannezo.sdk.im.bean.BaseActionData;

public class UpdateStateAction extends BaseActionData {
    public int eletricqnty;//电量信息

    public String wifiname;
    public int wifistatus;

    public int status;

    @Override
    public String toString() {
        return "UpdateStateAction{" +
                "eletricqnty=" + eletricqnty +
                ", wifiname='" + wifiname + '\'' +
                ", wifistatus=" + wifistatus +
                ", status=" + status +
                '}';
    }
}
