package com.lannezo.sdk.im.im.enums;

/**
 * 系统的各种状态，枚举都实现该接口
 */
public interface SystemStatus {

}
