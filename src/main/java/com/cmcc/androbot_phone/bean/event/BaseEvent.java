/*
 * Empty base type that the event classes, such as SwitchRobotEvent, extend.
 */
package com.cmcc.androbot_phone.bean.event;

public class BaseEvent {
}
