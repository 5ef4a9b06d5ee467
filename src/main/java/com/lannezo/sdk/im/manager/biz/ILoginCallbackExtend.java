package com.lannezo.sdk.im.manager.biz;

import android.util.Log;

import com.lannezo.sdk.im.librarys.imlib.inf.ILoginCallback;

/**
 * IM login callback whose error handling logs the failure; overriders call super.onError first.
 */
public abstract class ILoginCallbackExtend implements ILoginCallback {
    @Override
    public void onError(int code, String error) {
        Log.e("IMLOG", "IM login failed, code: " + code + ", " + error);
    }
}
