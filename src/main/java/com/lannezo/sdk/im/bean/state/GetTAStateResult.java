/*
 * Server reply carrying a device's state on top of the common Result fields: battery level, Wi-Fi
 * name and status, software version and code, serial and a status code.
 */
package com.lannezo.sdk.im.bean.state;

import com.lannezo.sdk.im.http.Result;

public class GetTAStateResult extends Result {
    public int eletricqnty;
    public String wifiname;
    public String version;
    public int versioncode;
    public String sn;
    public int wifistatus;
    public int status;

    /**
     * Prints every field except versioncode.
     */
    @Override
    public String toString() {
        return "GetTAStateResult{" +
                "eletricqnty=" + eletricqnty +
                ", wifiname='" + wifiname + '\'' +
                ", version='" + version + '\'' +
                ", sn='" + sn + '\'' +
                ", wifistatus=" + wifistatus +
                ", status=" + status +
                '}';
    }
}
