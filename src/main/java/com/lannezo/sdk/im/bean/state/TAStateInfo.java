/*
 * Holds one snapshot of a device's state: battery, status and info text, when it was taken, and
 * its reading mode from SetReadingModeMsg. The fields are plain and unchecked, so any may be null
 * or zero.
 */
package com.lannezo.sdk.im.bean.state;

import com.lannezo.sdk.im.bean.msg.SetReadingModeMsg;

public class TAStateInfo {
    public int battery;
    public String status;
    public String info;
    public long timestamp;
    public SetReadingModeMsg.ReadingMode readingMode;

    @Override
    public String toString() {
        return "TAStateInfo{" +
                "battery=" + battery +
                ", status='" + status + '\'' +
                ", info='" + info + '\'' +
                ", timestamp=" + timestamp +
                ", readingMode="+readingMode+
                '}';
    }
}
