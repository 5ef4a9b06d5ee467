/*
 * Lists battery states as SystemStatus constants; the enum carries no data.
 */
package com.lannezo.sdk.im.im.enums;

public enum BatteryStatus implements SystemStatus {

    Charging, DisCharging, Empty, Full, Low20, Low10, Normal, UnKnown
}
