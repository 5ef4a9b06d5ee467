/*
 * Request asking whether an update exists for the given version code and OS; the constructor
 * leaves version null.
 */
package com.lannezo.sdk.im.bean.system;

import com.lannezo.sdk.im.bean.BaseActionData;
import com.lannezo.sdk.im.im.config.MachineType;

public class VersionUpdateAction extends BaseActionData {
    public final static String TYPE_OS_ANDROID = "ANDROID";
    /**
     * Holds the same value as MachineType.HardWareType, read when this class is initialized.
     */
    public final static String TYPE_OS_NUMAN = MachineType.HardWareType;
    
    public int versioncode;
    public String os;
    public String version;

    public VersionUpdateAction(int versioncode, String os) {
        super();
        this.versioncode = versioncode;
        this.os = os;
    }
}
