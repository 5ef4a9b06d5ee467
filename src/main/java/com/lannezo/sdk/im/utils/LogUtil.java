package com.lannezo.sdk.im.utils;

import android.util.Log;

/**
 * 带 tag 的日志，debug 模式关闭时不输出
 */
public class LogUtil {
    private final String tag;
    private boolean debugMode;

    public LogUtil(String tag) {
        this.tag = tag;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void e(String msg) {
        if (debugMode) Log.e(tag, "" + msg);
    }

    public void w(String msg) {
        if (debugMode) Log.w(tag, "" + msg);
    }

    public void d(String msg) {
        if (debugMode) Log.d(tag, "" + msg);
    }

    public void i(String msg) {
        if (debugMode) Log.i(tag, "" + msg);
    }
}
