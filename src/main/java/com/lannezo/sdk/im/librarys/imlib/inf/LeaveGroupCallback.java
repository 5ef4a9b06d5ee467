/*
 * Callback telling only whether leaving a group succeeded or failed.
 */
package com.lannezo.sdk.im.librarys.imlib.inf;

/**
 * 离开群回调
 */
public interface LeaveGroupCallback {
    void leaveSuccess();

    void leaveFail();
}
