/*
 * Callback for a password change, reporting one result code and error text.
 */
package com.lannezo.sdk.im.librarys.imlib.inf;

/**
 * 修改密码的回调
 */
public interface IUpdatePasswordCallback {

    void gotResult(int code, String error);

}
