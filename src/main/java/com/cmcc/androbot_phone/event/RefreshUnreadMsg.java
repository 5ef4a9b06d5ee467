/*
 * Immutable holder of one boolean, set at construction and read through getNewMsg.
 */
package com.cmcc.androbot_phone.event;

public class RefreshUnreadMsg {
    private boolean mNewMsg;

    public RefreshUnreadMsg(boolean newMsg) {
        mNewMsg = newMsg;
    }

    public boolean getNewMsg() {
        return mNewMsg;
    }
}
