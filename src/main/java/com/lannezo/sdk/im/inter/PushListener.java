package com.lannezo.sdk.im.inter;

/**
 * Result of pushing content to the robot (ImApi.pushMessage), set through InitApi.setPushListener.
 */
public interface PushListener {
    void pushSuccess(boolean pushflag);
}
