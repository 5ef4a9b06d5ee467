package com.lannezo.sdk.im.librarys.imlib.inf;

/**
 * 业务监听
 */
public interface GroupChangeListener {

    /**
     * None of the nine methods has a default body, so adding a method here breaks every
     * implementer. This method and onUserRemoved also pass a password string next to the user
     * name.
     */
    void onApplicationAccept(String userName, String password, String groupId);

    void onUserRemoved(String userName, String password);

    /**
     * Gives both the group id and the group name, so a listener can show the name without a
     * lookup.
     */
    void onGroupDestroy(String groupId, String groupname);


    /**
     * 被同意加群
     *
     * @param groupId
     */
    void onInvitationAccpted(String groupId, String inviter, String reason);

    /**
     * 被拒绝加群
     *
     * @param groupId
     */
    void onInvitationDeclined(String groupId, String inviter, String reason);

    /**
     * 接收到群邀请
     *
     * @param groupId
     * @param inviter
     * @param reason
     */
    void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

    /**
     * 自动同意加入的群
     *
     * @param groupId
     * @param inviter
     * @param inviteMessage
     */
    void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage);

    /**
     * 入群申请被拒绝
     *
     * @param groupId
     */
    void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);

    /**
     * 接收到入群申请
     *
     * @param groupId
     * @param applyer
     * @param reason
     */
    void onApplicationReceived(String groupId, String groupName, String applyer, String reason);
}
