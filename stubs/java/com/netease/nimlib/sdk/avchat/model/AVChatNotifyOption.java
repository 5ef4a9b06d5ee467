// Stand-in for the NetEase NIM AVChat SDK, which no registry serves.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {
    public String extendMessage;
}
