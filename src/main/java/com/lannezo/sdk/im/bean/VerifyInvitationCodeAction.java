/*
 * Request data pairing a boxed admin user id with an invitation code string, on top of the
 * BaseActionData fields.
 */
package com.lannezo.sdk.im.bean;

public class VerifyInvitationCodeAction extends BaseActionData {

    public Integer adminuserid;
    public String invitecode;

    @Override
    public String toString() {
        return "VerifyInvitationCodeAction{" +
                "adminuserid='" + adminuserid + '\'' +
                "invitecode='" + invitecode + '\'' +
                '}';
    }
}
