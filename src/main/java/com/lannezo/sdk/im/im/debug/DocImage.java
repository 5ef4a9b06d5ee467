/*
 * Writes image-related debug messages to the loglib Log under TAG, and most methods also pass them
 * through check to Msg.f under a fixed name such as docImg or lAnalisys; ld writes to Log only.
 */
package com.lannezo.sdk.im.im.debug;

import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.utils.Msg;

public class DocImage {
    public static String TAG = "DocImage";
    private static boolean IS_OPEN_DEBUG = true;

    public static void lr(String msg) {
        check("lResult", msg);
        ld(msg);
    }

    /**
     * msg reaches Log twice, here and again through lr calling ld.
     */
    public static void llr(String msg) {
        Log.d(TAG, "" + msg);
        lr(msg);
    }

    public static void ld(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void la(String msg) {
        Log.d(TAG, "" + msg);
        check("lAnalisys", msg);
    }

    public static void ltt(String msg) {
        Log.d(TAG, "ltt:" + msg);
        check("docTT", msg);
    }

    private static void check(String name, String msg) {
        Msg.f(TAG, name, msg);
    }

    public static void lfm(String msg) {
        Log.d(TAG, "lfm:" + msg);
        check("docFM", msg);
    }

    public static void limg(String msg) {
        Log.d(TAG, "limg:" + msg);
        check("docImg", "" + msg);
    }
}
