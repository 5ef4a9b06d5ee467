/*
 * Callback telling only whether registration succeeded or failed.
 */
package com.lannezo.sdk.im.librarys.imlib.inf;

/**
 * 注册回调
 */
public interface IRegErrorCallback {


    void regSuccess();

    void regFail();
}
