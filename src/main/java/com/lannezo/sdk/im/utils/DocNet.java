package com.lannezo.sdk.im.utils;

/**
 * Business : 网络请求相关日志
 */
public class DocNet {
    public static String TAG = "DocNet";
    private static boolean IS_OPEN_DEBUG = true;

    public static void logH(String msg) {
        if (!IS_OPEN_DEBUG) {
            return;
        }
        Msg.f(TAG, "logHttp", msg);
    }
}
