/*
 * Callback telling only whether destroying a group succeeded or failed.
 */
package com.lannezo.sdk.im.librarys.imlib.inf;

/**
 * 删除群回调
 */
public interface DestroyGroupCallback {

    void destroySuccess();

    void destroyFail();
}
