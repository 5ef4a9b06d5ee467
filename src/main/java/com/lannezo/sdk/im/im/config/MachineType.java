package com.lannezo.sdk.im.im.config;

/**
 * 机型与渠道
 * <p>
 * HardWareType is the robot model this SDK build serves; it is compared by reference with string
 * literals, so it stays a compile-time constant.
 */
public class MachineType {
    public static final String HardWareType = "NUMEN";

    /**
     * Channel of this build, sent as the request's channel and used as the machine type when the
     * device is not one of the robots.
     */
    public static String getChannel() {
        return "APP";
    }
}
