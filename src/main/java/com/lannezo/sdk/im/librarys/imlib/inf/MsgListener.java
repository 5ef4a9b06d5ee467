/*
 * Callback receiving one or more MsgBean messages read from the network, passed as a List.
 */
package com.lannezo.sdk.im.librarys.imlib.inf;

import com.lannezo.sdk.im.librarys.imlib.MsgBean;

import java.util.List;

/**
 * 消息监听共通的对象
 * onMessageReceived用户获取网络读取的单条或多条消息的回调
 */
public interface MsgListener {
    void onMessageReceived(List<MsgBean> messages);
}
