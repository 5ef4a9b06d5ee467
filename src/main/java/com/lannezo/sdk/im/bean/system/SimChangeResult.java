/*
 * Reply describing a SIM card on top of the common Result fields: its ICCid, the mobile number and
 * an extra ext string; the class is Serializable.
 */
package com.lannezo.sdk.im.bean.system;

import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;

public class SimChangeResult extends Result implements Serializable {

    public String ICCid;

    public String mobile;

    public String ext;

    @Override
    public String toString() {
        return "SimChangeResult{" +
                "ICCid='" + ICCid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }
}
