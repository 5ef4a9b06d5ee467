// Stand-in for the NetEase NIM AVChat SDK, which no registry serves.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatOnlineAckEvent {
    private final long chatId;
    private final int clientType;
    private final AVChatEventType event;

    public AVChatOnlineAckEvent(long chatId, int clientType, AVChatEventType event) {
        this.chatId = chatId;
        this.clientType = clientType;
        this.event = event;
    }

    public long getChatId() {
        return chatId;
    }

    public int getClientType() {
        return clientType;
    }

    public AVChatEventType getEvent() {
        return event;
    }
}
