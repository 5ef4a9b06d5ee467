package com.cmcc.androbot_phone.event;

/** 刷新系统消息列表 */
public class RefreshSystemMsg {
}
