/*
 * Callback telling only whether a request to join a group succeeded or failed.
 */
package com.lannezo.sdk.im.librarys.imlib.inf;

/**
 * 申请入群回调
 */
public interface ApplyJoinGroupCallback {

    void applySuccess();

    void applyFail();
}
