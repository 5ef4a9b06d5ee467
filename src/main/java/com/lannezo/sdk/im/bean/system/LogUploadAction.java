/*
 * Envelope for uploading a log record: type, URL, time, user id and hardware channel wrap a
 * payload that can be any Log implementation. UserLog names a log file for a hardware id.
 * ImageCheckLog records one image scan result together with the app version and the device serial.
 */
package com.lannezo.sdk.im.bean.system;

import android.os.Build;

import com.lannezo.sdk.im.im.config.MachineType;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.Msg;

public class LogUploadAction {
    public String type;
    public String url;
    public String time;
    public Integer userid;

    public String channel;//设备硬件类型


    public Log msg;

    public LogUploadAction(String type, String url, Log msg, String time, Integer userid) {
        this.type = type;
        this.url = url;
        this.time = time;
        this.userid = userid;
        this.msg = msg;

        // The channel is always taken from MachineType.HardWareType, never from the caller.
        this.channel = MachineType.HardWareType;
    }

    /**
     * Marker type with no methods; its only role is to limit what msg can hold.
     */
    public interface Log {

    }

    public static class UserLog implements Log {

        public String hardwareid;

        public String logtype;

        public String filename;

        public UserLog(String hardwareid, String logtype, String filename) {
            this.hardwareid = hardwareid;
            this.logtype = logtype;
            this.filename = filename;
        }
    }

    public static class ImageCheckLog implements Log {

        public String bookname;

        public String score;

        public String scanid;

        public String version;

        public String scnatype;

        public String cpuid;

        public String pageName;

        public String scoreScale;

        public String libVersion;

        public String localFile;

        public int versioncode;

        /**
         * The caller supplies the scan fields as strings. version, versioncode and cpuid are
         * filled in here, and localFile stays null unless it is set later.
         */
        public ImageCheckLog(String bookname, String score, String scanid, String scnatype, String pageName, String scoreScale, String libVersion) {
            this.bookname = bookname;
            this.score = score;
            this.scanid = scanid;
            // Requires Task.engine() to return an engine, because Msg reads the version from that
            // engine's context.
            this.version = Msg.getVersion(Task.engine().getContext());
            this.scnatype = scnatype;
            this.cpuid = Build.SERIAL;
            this.pageName = pageName;
            this.scoreScale = scoreScale;
            this.libVersion = libVersion;
            this.versioncode = Msg.getVersionCode(Task.engine().getContext());
        }
    }
}
