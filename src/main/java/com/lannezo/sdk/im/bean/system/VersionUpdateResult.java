/*
 * Reply to a version check: needupdate holds one of the three constants below, alongside the
 * target version, the download link and the update notes.
 */
package com.lannezo.sdk.im.bean.system;

import com.lannezo.sdk.im.http.Result;

public class VersionUpdateResult extends Result {
    public final static int NO_NEED_UPDATE_VERSION = 0;
    public final static int NEED_UPDATE_VERSION = 1;
    public final static int FORCE_UPDATE_VERSION = 2;

    public int needupdate;//是否需要进行版本更新
    public String version;    //目标版本号
    public String versioncode;              //目标版本编号
    public String updatenote;
    public String downloadlink;                //升级包的下载连接地址
    public String msg;

    /**
     * Parses the string versioncode. "105" gives 105, while "1.0.5", an empty string or null throw
     * NumberFormatException inside the method, which prints the trace and returns 0.
     */
    public int getVersionCode() {

        int versionCode = 0;
        try {
            versionCode = Integer.parseInt(this.versioncode);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * msg is not printed.
     */
    @Override
    public String toString() {
        return "VersionUpdateResult{" +
                "needupdate=" + needupdate +
                ", version='" + version + '\'' +
                ", versioncode='" + versioncode + '\'' +
                ", updatenote='" + updatenote + '\'' +
                ", downloadlink='" + downloadlink + '\'' +
                '}';
    }
}
