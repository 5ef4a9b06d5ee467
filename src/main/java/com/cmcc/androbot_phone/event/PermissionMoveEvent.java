package com.cmcc.androbot_phone.event;

/**
 * 丢权事件
 */
public class PermissionMoveEvent {
}
