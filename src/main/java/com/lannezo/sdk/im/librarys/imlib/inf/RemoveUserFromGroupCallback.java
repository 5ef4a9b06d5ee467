/*
 * Callback telling only whether removing a user from a group succeeded or failed.
 */
package com.lannezo.sdk.im.librarys.imlib.inf;

/**
 * 踢出群回调
 */
public interface RemoveUserFromGroupCallback {

    void removeSuccess();

    void removeFail();
}
