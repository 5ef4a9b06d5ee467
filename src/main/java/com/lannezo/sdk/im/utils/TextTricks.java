package com.lannezo.sdk.im.utils;

/**
 * 文本处理
 */
public class TextTricks {

    public static String md5Hash(String text) {
        return Msg.md5(text);
    }
}
