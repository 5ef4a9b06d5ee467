// Stand-in for the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.chat;

public class EMOptions {
    public void setAcceptInvitationAlways(boolean value) {
    }

    public void setAutoLogin(boolean autoLogin) {
    }

    public void setAppKey(String appkey) {
    }
}
