package com.lannezo.sdk.im.bean.push;

public interface PushType {
    /**
     *  APP 给app和网站发消息
     *  NUMEN 给机器人发消息
     */

    String APP    = "APP";
    /**
     * The value sent is "NUMEN", not "HARDWARE".
     */
    String HARDWARE = "NUMEN";
}
