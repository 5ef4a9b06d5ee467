/*
 * Event subtype of BaseEvent that carries one UserHaveRobot in a private field.
 */
package com.cmcc.androbot_phone.bean.event;

import com.cmcc.androbot_phone.bean.UserHaveRobot;

public class SwitchRobotEvent extends BaseEvent {
    private UserHaveRobot robot;

}
