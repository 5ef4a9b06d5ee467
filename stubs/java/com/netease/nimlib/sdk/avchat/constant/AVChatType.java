// Stand-in for the NetEase NIM AVChat SDK, which no registry serves.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    AUDIO
}
