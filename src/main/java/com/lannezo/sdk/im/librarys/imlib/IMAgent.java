/*
 * Gives the app one shared chat object that implements IMInterface by handing each call, with its
 * arguments and callback, straight to a single HXFunction delegate, except onResume and onStop,
 * which do nothing. getAgent creates the agent and its delegate on first use and returns the same
 * instance afterwards. Every caller therefore shares the delegate and any login, listener or
 * connection state it keeps. Results come back only through the callbacks and listeners passed in,
 * or as the delegate's return values.
 */
package com.lannezo.sdk.im.librarys.imlib;

import android.app.Application;
import android.content.Context;

import com.lannezo.sdk.im.librarys.imlib.func.HXFunction;
import com.lannezo.sdk.im.librarys.imlib.inf.ApplyJoinGroupCallback;
import com.lannezo.sdk.im.librarys.imlib.inf.ConnectionListener;
import com.lannezo.sdk.im.librarys.imlib.inf.CreateGroupCallback;
import com.lannezo.sdk.im.librarys.imlib.inf.DestroyGroupCallback;
import com.lannezo.sdk.im.librarys.imlib.inf.GroupChangeListener;
import com.lannezo.sdk.im.librarys.imlib.inf.ILoginCallback;
import com.lannezo.sdk.im.librarys.imlib.inf.IMInterface;
import com.lannezo.sdk.im.librarys.imlib.inf.IRegErrorCallback;
import com.lannezo.sdk.im.librarys.imlib.inf.IUpdatePasswordCallback;
import com.lannezo.sdk.im.librarys.imlib.inf.InviteToGroupCallback;
import com.lannezo.sdk.im.librarys.imlib.inf.LeaveGroupCallback;
import com.lannezo.sdk.im.librarys.imlib.inf.MessageSendCallback;
import com.lannezo.sdk.im.librarys.imlib.inf.MsgArrivedListener;
import com.lannezo.sdk.im.librarys.imlib.inf.MsgListener;
import com.lannezo.sdk.im.librarys.imlib.inf.RemoveUserFromGroupCallback;
import com.hyphenate.EMCallBack;

/**
 * 聊天功能能力封装
 */
public class IMAgent implements IMInterface {
    public static String EM_CLASS_INFO = "em_class_info";
    public static String EM_USER_INFO = "em_user_info";
    /**
     * Delegate that does the real work; it is final and set once by the private constructor, so an
     * agent never switches implementation.
     */
    private final IMInterface mFunc;
    /**
     * Single shared agent, created lazily by getAgent and never replaced or cleared in this class.
     */
    private static IMAgent _inst;

    /**
     * Private so that instances come only from getAgent; it takes the concrete HXFunction but
     * stores it as IMInterface.
     */
    private IMAgent(HXFunction func) {
        this.mFunc = func;
    }

    /**
     * On the first call _inst is null, so a new agent wrapping a fresh HXFunction is built and
     * kept; each later call returns that same object.
     */
    public static IMAgent getAgent() {
        if (_inst == null) {
            _inst = new IMAgent(new HXFunction());
        }
        return _inst;
    }

    @Override
    public void init(Application application, String appId) {
        mFunc.init(application, appId);
    }

    @Override
    public void setDebugMode(boolean mode) {
        mFunc.setDebugMode(mode);
    }

    @Override
    public String generatePW(String userName, String plain) {
        // Returns whatever the delegate computes from the user name and plain value, unchanged.
        return mFunc.generatePW(userName, plain);
    }

    @Override
    public void register(String userName, String pwd, IRegErrorCallback pCallback) {
        mFunc.register(userName, pwd, pCallback);
    }

    @Override
    public void login(String userName, String pwd, ILoginCallback pCallback) {
        mFunc.login(userName, pwd, pCallback);
    }

    @Override
    public void tryMultipleLogin(String userName, String pwd, ILoginCallback pCallback) {
        mFunc.tryMultipleLogin(userName, pwd, pCallback);
    }

    /**
     * Unlike the other account calls, the result arrives on a Hyphenate EMCallBack rather than on
     * a wrapper interface from this package.
     */
    @Override
    public void logout(EMCallBack callBack) {
        mFunc.logout(callBack);
    }

    @Override
    public boolean isLogined() {
        return mFunc.isLogined();
    }

    @Override
    public void updateUserPassword(String oldPwd, String newPwd, IUpdatePasswordCallback pCallback) {
        mFunc.updateUserPassword(oldPwd, newPwd, pCallback);
    }

    @Override
    public void regConnectionListener(ConnectionListener mListener) {
        mFunc.regConnectionListener(mListener);
    }

    @Override
    public void createGroup(String groupName, String groupDesc, String[] allMembers, String reason, CreateGroupCallback pCallback) {
        mFunc.createGroup(groupName, groupDesc, allMembers, reason, pCallback);
    }

    @Override
    public void inviteToGroup(boolean isNeedConfirm, String groupId, String[] newmembers, InviteToGroupCallback pCallback) {
        // The flag and the member array reach the delegate exactly as given.
        mFunc.inviteToGroup(isNeedConfirm, groupId, newmembers, pCallback);

    }

    @Override
    public void removeUserFromGroup(String groupId, String username, RemoveUserFromGroupCallback pCallback) {
        mFunc.removeUserFromGroup(groupId, username, pCallback);
    }

    @Override
    public void applyJoinToGroup(String groupId, String reason, ApplyJoinGroupCallback pCallback) {
        mFunc.applyJoinToGroup(groupId, reason, pCallback);
    }

    @Override
    public void leaveGroup(String groupId, LeaveGroupCallback pCallback) {
        mFunc.leaveGroup(groupId, pCallback);
    }

    @Override
    public void destroyGroup(String groupId, DestroyGroupCallback pCallback) {
        mFunc.destroyGroup(groupId, pCallback);
    }

    @Override
    public void regGroupChangeListener(GroupChangeListener mListener) {
        mFunc.regGroupChangeListener(mListener);
    }

    @Override
    public void createTxtMsg(boolean isGroup, String toUser, String content, MessageSendCallback pCallback) {
        mFunc.createTxtMsg(isGroup, toUser, content, pCallback);
    }


    /**
     * Shorter voice overload; the one below also carries sender and receiver nick names.
     */
    @Override
    public void createVoiceMsg(boolean isGroup, String toUser, int duration, String filePath, MessageSendCallback pCallback) {
        mFunc.createVoiceMsg(isGroup, toUser, duration, filePath, pCallback);
    }

    @Override
    public void createVoiceMsg(boolean isGroup, String toUser, int duration, String filePath, String sendNickName, String receiverNickName, MessageSendCallback pCallback) {
        mFunc.createVoiceMsg(isGroup, toUser, duration, filePath, sendNickName, receiverNickName, pCallback);
    }

    /**
     * Each of the three custom-message overloads forwards to the delegate's matching overload; the
     * third is told apart by the imageAction string placed after the callback.
     */
    @Override
    public void createCustomMsg(boolean isGroup, MsgBean.Type type, String toUser, String message, MessageSendCallback pCallback) {
        mFunc.createCustomMsg(isGroup, type, toUser, message, pCallback);
    }

    @Override
    public void createCustomMsg(boolean isGroup, MsgBean.Type type, String toUser, String message, String sendNickName, String receiverNickName, MessageSendCallback pCallback) {
        mFunc.createCustomMsg(isGroup, type, toUser, message, sendNickName, receiverNickName, pCallback);
    }

    @Override
    public void createCustomMsg(boolean isGroup, MsgBean.Type type, String toUser, String content, MessageSendCallback pCallback, String imageAction) {
        mFunc.createCustomMsg(isGroup, type, toUser, content, pCallback, imageAction);
    }

    @Override
    public int getUnReadMsgCount(String toUser) {
        // Returns the delegate's count for the given toUser directly.
        return mFunc.getUnReadMsgCount(toUser);
    }

    @Override
    public void markUnRead2Read(String toUser) {
        mFunc.markUnRead2Read(toUser);
    }

    @Override
    public int getMsgHistory(String targetUser) {
        // Returns the int produced by the delegate; what the number counts is decided there.
        return mFunc.getMsgHistory(targetUser);
    }

    @Override
    public void regMsgListener(MsgListener mListener) {
        // Registration and removal are passed on as they are; the unregister calls take no
        // listener, so the delegate decides what is removed.
        mFunc.regMsgListener(mListener);
    }

    @Override
    public void unRegMsgListener() {
        mFunc.unRegMsgListener();
    }

    @Override
    public void regMsgArrivedListener(MsgArrivedListener mListener) {
        mFunc.regMsgArrivedListener(mListener);
    }

    @Override
    public void unRegMsgArrivedListener() {
        mFunc.unRegMsgArrivedListener();
    }

    @Override
    public void onCreate(Context context) {
        // This is the only lifecycle hook that reaches the delegate.
        mFunc.onCreate(context);
    }

    /**
     * Empty, and not forwarded, so the delegate sees no resume or stop events through this agent.
     */
    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }
}
