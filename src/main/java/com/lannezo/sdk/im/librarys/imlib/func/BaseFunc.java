/*
 * Gives subclasses four log helpers that write to the Android log under the tag IM_FUNC at error,
 * warning, debug and info level, only while the isDebug flag is true.
 */
package com.lannezo.sdk.im.librarys.imlib.func;

import android.text.TextUtils;
import android.util.Log;

/**
 * 常用功能封装
 */
public class BaseFunc {
    /**
     * Starts false, so nothing is logged until a subclass sets it.
     */
    protected boolean isDebug = false;
    private String TAG = "IM_FUNC";

    protected void logE(String msg) {
        if (isDebug) {
            // TextUtils.isEmpty is true for null and for zero length, so such messages are
            // dropped.
            if (!TextUtils.isEmpty(msg)) {
                Log.e(TAG, msg);
            }
        }
    }

    protected void logW(String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                Log.w(TAG, msg);
            }
        }
    }

    protected void logD(String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                Log.d(TAG, msg);
            }
        }
    }

    protected void logI(String msg) {
        if (isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                Log.i(TAG, msg);
            }
        }
    }
}
