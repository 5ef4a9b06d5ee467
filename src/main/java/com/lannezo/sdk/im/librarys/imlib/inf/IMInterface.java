/*
 * Declares the full chat contract that IMAgent implements: setup, account actions, group
 * management, sending text, voice and custom messages, unread counts and history, listener
 * registration and three lifecycle hooks. Most operations return void and report through a
 * callback argument. generatePW, isLogined, getUnReadMsgCount and getMsgHistory are the only
 * methods that return a value directly. Overloads differ in which of the optional nick names or
 * the image action they carry.
 */
package com.lannezo.sdk.im.librarys.imlib.inf;

import android.app.Application;
import android.content.Context;

import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.hyphenate.EMCallBack;

/**
 * IM接口
 */
public interface IMInterface {

    void init(Application application, String appId);

    void setDebugMode(boolean mode);

    /**
     * Takes a user name and a plain value and returns a derived string; IMAgent passes it back
     * unchanged.
     */
    String generatePW(String userName, String plain);

    void register(String userName, String pwd, IRegErrorCallback pCallback);

    void login(String userName, String pwd, ILoginCallback pCallback);

    void tryMultipleLogin(String userName, String pwd, ILoginCallback pCallback);

    /**
     * Uses the Hyphenate EMCallBack type directly rather than one of this package's callback
     * interfaces.
     */
    void logout(EMCallBack callBack);

    boolean isLogined();

    void updateUserPassword(String oldPwd, String newPwd, IUpdatePasswordCallback pCallback);

    void regConnectionListener(ConnectionListener mListener);

    /**
     * @param groupName  群名称
     * @param groupDesc
     * @param allMembers 组成员
     * @param reason
     * @param pCallback
     */
    void createGroup(String groupName, String groupDesc, String[] allMembers, String reason, CreateGroupCallback pCallback);

    /**
     * @param isNeedConfirm
     * @param groupId
     * @param newmembers
     * @param pCallback
     */
    void inviteToGroup(boolean isNeedConfirm, String groupId, String[] newmembers, InviteToGroupCallback pCallback);

    /**
     * 管理员踢人
     *
     * @param groupId
     * @param username
     * @param pCallback
     */
    void removeUserFromGroup(String groupId, String username, RemoveUserFromGroupCallback pCallback);

    void applyJoinToGroup(String groupId, String reason, ApplyJoinGroupCallback pCallback);

    void leaveGroup(String groupId, LeaveGroupCallback pCallback);

    void destroyGroup(String groupId, DestroyGroupCallback pCallback);

    void regGroupChangeListener(GroupChangeListener mListener);

    void createTxtMsg(boolean isGroup, String toUser, String content, MessageSendCallback pCallback);

    void createVoiceMsg(boolean isGroup, String toUser, int duration, String filePath, MessageSendCallback pCallback);

    /**
     * Same as the voice overload above, but it also carries sender and receiver nick names.
     */
    void createVoiceMsg(boolean isGroup, String toUser, int duration, String filePath, String sendNickName, String receiverNickName, MessageSendCallback pCallback);

    void createCustomMsg(boolean isGroup, MsgBean.Type type, String toUser, String message, MessageSendCallback pCallback);

    void createCustomMsg(boolean isGroup, MsgBean.Type type, String toUser, String message, String sendNickName, String receiverNickName, MessageSendCallback pCallback);

    /**
     * Differs from the five-argument overload only by the trailing imageAction after the callback,
     * so argument order selects the overload.
     */
    void createCustomMsg(boolean isGroup, MsgBean.Type type, String toUser, String content, MessageSendCallback pCallback, String imageAction);

    int getUnReadMsgCount(String toUser);

    void markUnRead2Read(String targetUser);

    int getMsgHistory(String targetUser);

    void regMsgListener(MsgListener mListener);

    /**
     * Takes no argument, so it cannot name which registered listener to drop.
     */
    void unRegMsgListener();

    void regMsgArrivedListener(MsgArrivedListener mListener);

    void unRegMsgArrivedListener();

    /**
     * onCreate receives a Context, as do onResume and onStop; IMAgent forwards only onCreate.
     */
    void onCreate(Context context);

    void onResume(Context context);

    void onStop(Context context);
}
