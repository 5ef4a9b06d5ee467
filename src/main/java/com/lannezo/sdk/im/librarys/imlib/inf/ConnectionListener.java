/*
 * Callback set for connection events: network failures, server errors and password changes carry
 * an int code, while the removal, remote-login and connected events carry nothing.
 */
package com.lannezo.sdk.im.librarys.imlib.inf;

/**
 * 连接状态监听
 */
public interface ConnectionListener {

    /**
     * 用于环信的连接监听，封装为一般监听
     *
     * @param errorCode
     */
    void netFail(int errorCode);

    void serverError(int errorCode);

    void beanRemoved();

    void remoteLogin();

    /**
     * 用于环信的连接监听，封装为一般监听
     *
     * @param errorCode
     */
    void passwordChange(int errorCode);

    void onConnected();

}
