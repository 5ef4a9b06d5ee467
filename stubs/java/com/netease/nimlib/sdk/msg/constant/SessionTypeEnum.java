// Stand-in for the NetEase NIM SDK, which no registry serves.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P
}
