package com.lannezo.sdk.im.utils;

import com.lannezo.sdk.im.librarys.loglib.Log;

/**
 * IM 界面调试日志
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
