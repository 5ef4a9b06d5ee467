package com.lannezo.sdk.im.utils;

import android.util.Log;

/**
 * Business : 系统、升级与异常相关日志
 */
public class DocSys {
    public static String TAG = "DocSys";
    private static boolean IS_OPEN_DEBUG = true;

    public static void logS(String msg) {
        if (!IS_OPEN_DEBUG) {
            return;
        }
        Log.d(TAG, "" + msg);
        Msg.f(TAG, "logSys", msg);
    }

    public static void logUpdate(String msg) {
        if (!IS_OPEN_DEBUG) {
            return;
        }
        Log.d(TAG, "" + msg);
        Msg.f(TAG, "logUpdate", msg);
    }

    public static void logError(String msg) {
        if (!IS_OPEN_DEBUG) {
            return;
        }
        Log.e(TAG, "" + msg);
        Msg.f(TAG, "logError", msg);
    }
}
