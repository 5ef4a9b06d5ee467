package com.cmcc.androbot_phone.event;

/**
 * The baby's new name; an empty name asks listeners to reload it from the server.
 */
public class ModifyNickEvent {
    private String mNick;

    public ModifyNickEvent(String nick) {
        mNick = nick;
    }

    public String getNick() {
        return mNick;
    }
}
