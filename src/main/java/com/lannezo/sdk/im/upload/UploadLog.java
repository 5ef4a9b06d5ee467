/*
 * Wraps a LogUtil tagged with TAG behind a lazily created shared instance; the constructor turns
 * debug mode on, and each log method forwards to the matching LogUtil level.
 */
package com.lannezo.sdk.im.upload;

import com.lannezo.sdk.im.utils.LogUtil;

public class UploadLog {

    /**
     * TAG is read only when the LogUtil is first built, so changing it afterwards does not retag
     * the existing logger.
     */
    public static String TAG = "Upload";
    private LogUtil mLog;
    public static UploadLog _inst;


    private LogUtil getLog() {
        if (mLog == null) {
            mLog = new LogUtil(TAG);
        }
        return mLog;
    }

    private void setDebugMode(boolean status) {
        getLog().setDebugMode(status);
    }

    private UploadLog() {
        getLog();
        setDebugMode(true);
    }

    public static UploadLog use() {
        if (_inst == null) {
            _inst = new UploadLog();
        }
        return _inst;
    }

    public void logE(String msg) {
        getLog().e(msg);
    }

    public void logW(String msg) {
        getLog().w(msg);
    }

    public void logD(String msg) {
        getLog().d(msg);
    }

    public void logI(String msg) {
        getLog().i(msg);
    }


}
