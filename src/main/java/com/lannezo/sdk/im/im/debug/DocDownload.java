/*
 * Writes download and picture-book debug messages to logcat under TAG and hands them to Msg.f with
 * a category name such as logBook, logDIYFM or logDetail. IS_OPEN_DEBUG gates every method except
 * logDetail, which IS_OPEN_DETAIL_DEBUG gates instead. docD lazily creates one shared LDoc and
 * returns its timing-prefixed text, or msg unchanged when debug is off.
 */
package com.lannezo.sdk.im.im.debug;

import android.util.Log;

import com.lannezo.sdk.im.utils.Msg;

/**
 * Business : 跟下载链接的相关日志
 */
public class DocDownload {
    public static String TAG = "DocDownload";
    private static boolean IS_OPEN_DEBUG = true;
    private static boolean IS_OPEN_DETAIL_DEBUG = false;

    /**
     * 当前绘本
     *
     * @param msg
     */
    public static void logD(String msg) {
        if (!IS_OPEN_DEBUG) {
            return;
        }
        // Concatenating with an empty string turns a null msg into the text null before it reaches
        // Log.d.
        Log.d(TAG, "" + msg);
        Msg.f(TAG, "logBook", msg);
    }

    /**
     * 绘本资源相关日志
     *
     * @param msg
     */
    public static void logDIY(String msg) {
        if (!IS_OPEN_DEBUG) {
            return;
        }
        Log.d(TAG, "" + msg);
        Msg.f(TAG, "logDIYBook", msg);
    }

    /**
     * 绘本资源相关日志
     *
     * @param msg
     */
    public static void logDIY(String msg, boolean isFm) {
        if (!IS_OPEN_DEBUG) {
            return;
        }
        Log.d(TAG, "" + msg);
        // isFm picks the category: false behaves like logDIY(String), true like logDIYFM.
        if (!isFm) {
            Msg.f(TAG, "logDIYBook", msg);
        } else {
            Msg.f(TAG, "logDIYFM", msg);
        }
    }

    /**
     * 电台资源相关日志
     *
     * @param msg
     */

    public static void logDIYFM(String msg) {
        if (!IS_OPEN_DEBUG) {
            return;
        }
        Log.d(TAG, "" + msg);
        Msg.f(TAG, "logDIYFM", msg);
    }

    /**
     * 绘本每一次交互行的详细日志
     *
     * @param msg
     */
    public static void logDetail(String msg) {
        if (!IS_OPEN_DETAIL_DEBUG) {
            return;
        }
        Msg.f(TAG, "logDetail", msg);
    }


    private static LDoc docD;

    /**
     * dur time:
     *
     * @param msg
     */
    public static String docD(String msg) {
        if (!IS_OPEN_DEBUG) {
            return msg;
        }
        if (docD == null) {
            docD = new LDoc(TAG, "downBook");
        }

        return docD.l(msg);
    }

}
