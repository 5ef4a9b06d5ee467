/*
 * Callback for a login attempt: success, an error code with message, or progress.
 */
package com.lannezo.sdk.im.librarys.imlib.inf;

/**
 * 登录回调
 */
public interface ILoginCallback {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);

}
