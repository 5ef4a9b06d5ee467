/*
 * Callback for sending a message: success, failure with an int code, or progress.
 */
package com.lannezo.sdk.im.librarys.imlib.inf;

/**
 * 消息发送回调
 */
public interface MessageSendCallback {
    void success();

    void fail(int errorCode);

    void onProgress(int progress, String status);
}
