/*
 * Callback telling only whether inviting members to a group succeeded or failed.
 */
package com.lannezo.sdk.im.librarys.imlib.inf;

/**
 * 邀请人入群回调
 */
public interface InviteToGroupCallback {

    void inviteSuccess();

    void inviteFail();

}
