/*
 * Adapts the Hyphenate chat client (the EMClient singleton) to the IMInterface calls: client
 * setup, account registration and login, text, custom and voice messages, group management and
 * conversation counts. init must run first, because it stores the Application and creates the
 * Handler that runUIThread uses to move login and disconnect results onto the main thread. Each
 * account and group call runs on its own new worker thread and reports back on that thread. Each
 * outgoing message gets its own MyMessageCallback for its result. Three SDK-facing listeners
 * (connection, group change, message) forward events to app-facing listeners held in fields.
 * Replacing one of those fields redirects later events without touching the SDK registration.
 */
package com.lannezo.sdk.im.librarys.imlib.func;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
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
import com.lannezo.sdk.im.librarys.imlib.util.Util;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMucSharedFile;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IMInterface implementation backed by the shared EMClient. The listener and callback fields below
 * are per instance, but every call reaches the same global SDK client.
 */
public class HXFunction extends BaseFunc implements IMInterface {


    /**
     * With auto-login off, the SDK is told not to restore a previous session at startup. Callers
     * therefore call login or tryMultipleLogin after init.
     */
    private static final boolean AUTO_LOGIN = false;
    /**
     * Created in init on the calling thread's looper. runUIThread posts to it whenever it is
     * called off the main thread, so posted tasks land on the main thread only when init ran
     * there.
     */
    private Handler mHandler;
    /**
     * Used by runUIThread to find the main looper and by the disconnect handler to check network
     * state.
     */
    private Application mApp;

    /**
     * Stores the Application, creates the Handler, and initialises the shared EMClient with the
     * given app key. Group invitations are not accepted automatically, and SDK debug logging is
     * switched on whatever setDebugMode later sets.
     */
    @Override
    public void init(Application app, String key) {
        mApp = app;
        mHandler = new Handler();
        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(false);
        options.setAutoLogin(AUTO_LOGIN);
        options.setAppKey(key);
        EMClient.getInstance().init(mApp, options);
        EMClient.getInstance().setDebugMode(true); //打开调试信息

    }

    /**
     * Changes only the inherited isDebug flag, not the SDK's own debug mode, which init turns on.
     */
    @Override
    public void setDebugMode(boolean mode) {
        isDebug = mode;
    }

    /**
     * 判断当前是否运行在非主进程中
     */
    private boolean hasInit(Application application) {
        // Returns true when the current process name cannot be found or differs from the package
        // name, that is, a secondary process. The main process, whose name equals the package name
        // ignoring case, gives false.
        String processAppName = getAppName(application, android.os.Process.myPid());
        // 进程名与包名不一致时视为 service 进程
        if (processAppName == null || !processAppName.equalsIgnoreCase(application.getPackageName())) {
            logE("enter the service process!");
            return true;
        }
        return false;
    }

    /**
     * get the name of the process with the given pid
     *
     * @param pid
     * @return process name, or null if not found
     */
    private String getAppName(Application app, int pid) {
        // Walks every running process and keeps the name of the one whose pid matches. If none
        // matches, null is returned, which hasInit counts as a non-main process.
        String processName = null;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pid) {
                    processName = info.processName;
                }
            } catch (Exception e) {
                logE("ProcessError>> :" + e.toString());
            }
        }
        return processName;
    }

    /**
     * @param username
     * @param password
     */
    @Override
    public void register(final String username, final String password, final IRegErrorCallback callback) {
        // createAccount blocks on the network, so it runs on a new thread. regSuccess or regFail
        // is then called on that worker thread, not the main thread. A HyphenateException reaches
        // the caller only as regFail, with no code or message.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // call method in SDK
                    EMClient.getInstance().createAccount(username, password);
                    if (callback != null) {
                        callback.regSuccess();
                    }
                } catch (final HyphenateException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.regFail();
                    }
                }
            }
        }).start();
    }


    /**
     * Reports the live connection state. A session that is logged in but currently offline
     * therefore counts as not logged in, which also changes the path tryMultipleLogin takes.
     */
    @Override
    public boolean isLogined() {
        return EMClient.getInstance().isConnected();
    }

    @Override
    public void onResume(Context context) {

    }

    /**
     * Writes the user name to logcat and to the DocHX/HXLog file, then starts the SDK's
     * asynchronous login. Every outcome is forwarded through runUIThread, so ILoginCallback
     * methods run on the main thread. A null callback is allowed and is simply skipped.
     */
    @Override
    public void login(final String userName, final String password, final ILoginCallback callback) {
        Log.e("IMLOG", "Login : user :" + userName);
        Util.saveInfo2File("DocHX", "HXLog", "Login : user :" + userName, true);

        // call login method
        EMClient.getInstance().login(userName,password, new EMCallBack() {
            @Override
            public void onSuccess() {
                Util.saveInfo2File("DocHX", "HXLog", "登录聊天服务器成功！", true);
                // Groups and conversations are loaded into memory before the caller's onSuccess
                // runs, so the caller can read them right away. onCreate ignores its Context,
                // hence the null.
                runUIThread(new Runnable() {
                    public void run() {

                        // 登录成功后加载群组和会话
                        onCreate(null);
                        Log.e("IMLOG", "登录聊天服务器成功！");
                        if (callback != null)
                            callback.onSuccess();
                    }
                });
            }

            @Override
            public void onProgress(final int progress, final String status) {
                // Progress updates are also moved to the main thread before reaching the caller.
                runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onProgress(progress, status);
                    }
                });
            }

            @Override
            public void onError(final int code, final String message) {
                Log.e("IMLOG", "登录聊天服务器失败！\tcode :" + code + "\tmessage:" + message);
                Util.saveInfo2File("DocHX", "HXLog", "----look here---->登录聊天服务器失败！\tcode :" + code + "\tmessage:" + message, true);
                runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onError(code, message);
                    }
                });
            }
        });
    }

    /**
     * @param userId 用户ID
     * @param rawPW  源密码
     * @return
     */
    @Override
    public String generatePW(String userId, String rawPW) {
        // Hashes the plain concatenation of user id and raw password with Util.encode in MD5 mode,
        // with no separator. For userId "u1" and rawPW "pw" the hashed input is "u1pw", so
        // changing how the two are joined changes every derived password.
        Log.e("IMLOG", "userId: " + userId);
        return Util.encode(userId + rawPW, "MD5");
    }

    /**
     * Loads all groups and all conversations into the SDK's memory. login calls this after a
     * successful login with a null Context, which is not used.
     */
    @Override
    public void onCreate(Context context) {
        // load groups
        EMClient.getInstance().groupManager().loadAllGroups();
        // load conversations
        EMClient.getInstance().chatManager().loadAllConversations();

    }

    /**
     * Goes through IMAgent's agent rather than this object for isLogined, logout and login. When
     * connected, it logs out first and logs in only after the logout succeeds. A logout error is
     * forwarded to the caller on the main thread, and no login is tried. Logout progress is
     * ignored.
     */
    @Override
    public void tryMultipleLogin(final String userName, final String password, final ILoginCallback callback) {
        logD("IM登陆");
        if (IMAgent.getAgent().isLogined()) {
            IMAgent.getAgent().logout(new EMCallBack() {
                @Override
                public void onSuccess() {
                    // Runs on the thread the SDK uses for logout callbacks; login itself then
                    // moves its results to the main thread.
                    IMAgent.getAgent().login(userName, password, callback);
                }

                @Override
                public void onError(final int code, final String error) {
                    runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onError(code, error);
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        } else {
            IMAgent.getAgent().login(userName, password, callback);
        }
    }

    /**
     * Hands the caller's EMCallBack straight to the SDK, so its methods run on whatever thread the
     * SDK uses, not through runUIThread.
     */
    @Override
    public void logout(EMCallBack eCallBack) {
        EMClient.getInstance().logout(true, eCallBack);
    }

    /**
     * Only the first call creates HXConnectionListener and adds it to the SDK. Later calls just
     * replace mConListener, so events go to the most recently registered listener and no second
     * SDK listener is added.
     */
    @Override
    public void regConnectionListener(ConnectionListener listener) {
        if (HX_CONNECT_LISTENER == null) {
            HX_CONNECT_LISTENER = new HXConnectionListener();
            EMClient.getInstance().addConnectionListener(HX_CONNECT_LISTENER);
        }
        mConListener = listener;
    }

    /**
     * Turns SDK connection events into ConnectionListener calls, reading mConListener when each
     * event arrives.
     */
    private class HXConnectionListener implements EMConnectionListener {

        /**
         * Calls the listener directly on the SDK's thread, unlike onDisconnected, which goes
         * through runUIThread.
         */
        @Override
        public void onConnected() {
            logD("HXConnectionListener:onConnected");
            if (mConListener != null)
                mConListener.onConnected();
        }

        @Override
        public void onDisconnected(final int error) {
            //在主线程中执行回调接口
            logD("HXConnectionListener:onDisconnected：" + error);
            runUIThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("IM_FUNC", " listener :" + mConListener + "  error " + error);
                    if (mConListener == null)
                        return;
                    // Disconnect codes are sorted into fixed groups. 207 goes to beanRemoved; 206
                    // and 217 go to remoteLogin; 201 and 202 go to passwordChange with the code
                    // passed on. For example, 206 ends in remoteLogin() and 202 in
                    // passwordChange(202).
                    if (error == 207) {
                        // 显示帐号已经被移除
                        mConListener.beanRemoved();
                    } else if (error == 206 || error == 217) {
                        // 显示帐号在其他设备登陆
                        mConListener.remoteLogin();
                    } else if (error == 202 || error == 201) {
                        // 密码已变更或未登录
                        mConListener.passwordChange(error);
                    } else {
                        // For any code not listed above, the device's network state picks the
                        // callback. With a network, serverError is called; without one, netFail is
                        // called. Both get the raw code.
                        if (NetUtils.hasNetwork(mApp)) {
                            mConListener.serverError(error);
                        } else {
                            mConListener.netFail(error);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs the task inline when already on the main thread, so it finishes before this returns.
     * Otherwise it posts the task to mHandler and returns at once. Needs init to have set mApp and
     * mHandler first.
     */
    public void runUIThread(Runnable runnable) {
        if (Thread.currentThread().equals(mApp.getMainLooper().getThread())) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }


    /**
     * Set by the first regConnectionListener call and kept for the life of this object.
     */
    private HXConnectionListener HX_CONNECT_LISTENER;
    /**
     * The app-facing listener that HXConnectionListener forwards to. While it is null, disconnects
     * are only logged.
     */
    private ConnectionListener mConListener;

    /**
     * Like regConnectionListener, this adds one SDK listener on the first call and afterwards only
     * swaps mGroupListener. If adding throws, the exception is printed and HX_GROUP_LISTENER stays
     * set, so later calls do not try to add it again.
     */
    @Override
    public void regGroupChangeListener(GroupChangeListener listener) {
        if (HX_GROUP_LISTENER == null) {
            HX_GROUP_LISTENER = new HXGroupChangeListener();
            try {
            EMClient.getInstance().groupManager().addGroupChangeListener(HX_GROUP_LISTENER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mGroupListener = listener;
    }

    /**
     * Creates the group on a new thread with fixed options: at most 200 members, public, with join
     * requests needing approval. The callback runs on that worker thread and gets the id,
     * description and name from the group the server returns, not the values passed in.
     */
    @Override
    public void createGroup(final String groupName, final String groupDesc, final String[] allMembers, final String reason, final CreateGroupCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                EMGroupOptions option = new EMGroupOptions();
                option.maxUsers = 200;
                option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval;
                try {
                    EMGroup group = EMClient.getInstance().groupManager().createGroup(groupName, groupDesc, allMembers, reason, option);//创建群组
                    String id = group.getGroupId();
                    String desc = group.getDescription();
                    String name = group.getGroupName();
                    if (callback != null)
                        callback.createGroupSuccess(id, desc, name);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.createGroupFail();
                }
            }
        }).start();
    }

    /**
     * 试图把一个人直接拉进一个群
     *
     * @param isOwner    发起这个邀请的人是否是群主
     * @param gourpId    要加入到哪个群ID
     * @param newMembers 要把谁加入到群
     * @param callback   邀请结果
     */
    @Override
    public void inviteToGroup(final boolean isOwner, final String gourpId, final String[] newMembers, final InviteToGroupCallback callback) {
        // Both branches block, so they run on a new thread and report there. The owner adds
        // members directly with addUsersToGroup; anyone else sends an invitation with no reason
        // text. For a non-owner, inviteSuccess means the invitation went out, not that the members
        // joined.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 群主直接拉人进群，否则发送邀请
                    if (isOwner) {
                        EMClient.getInstance().groupManager().addUsersToGroup(gourpId, newMembers);
                    } else {
                        EMClient.getInstance().groupManager().inviteUser(gourpId, newMembers, null);
                    }
                    if (callback != null)
                        callback.inviteSuccess();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.inviteFail();
                }

            }
        }).start();
    }

    /**
     * Removes one user on a worker thread. The callback runs on that thread, and the exception
     * detail is only printed.
     */
    @Override
    public void removeUserFromGroup(final String gourpId, final String username,
                                    final RemoveUserFromGroupCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().groupManager().removeUserFromGroup(gourpId, username);

                    if (callback != null)
                        callback.removeSuccess();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.removeFail();
                }

            }
        }).start();

    }

    /**
     * Sends a join request with des as its message. applySuccess only means the call returned
     * without error; the decision later reaches HXGroupChangeListener as onRequestToJoinAccepted
     * or onRequestToJoinDeclined.
     */
    @Override
    public void applyJoinToGroup(final String groupId, final String des, final ApplyJoinGroupCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().groupManager().applyJoinToGroup(groupId, des);
                    if (callback != null)
                        callback.applySuccess();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.applyFail();
                }

            }
        }).start();

    }

    /**
     * Leaves the group on a worker thread and reports leaveSuccess or leaveFail on that thread.
     */
    @Override
    public void leaveGroup(final String groupId, final LeaveGroupCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().groupManager().leaveGroup(groupId);
                    if (callback != null)
                        callback.leaveSuccess();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.leaveFail();
                }
            }
        }).start();
    }

    /**
     * Destroys the group on a worker thread. Members are then told through the SDK's
     * onGroupDestroyed event, which HXGroupChangeListener forwards.
     */
    @Override
    public void destroyGroup(final String groupId, final DestroyGroupCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                try {

                    EMClient.getInstance().groupManager().destroyGroup(groupId);
                    if (callback != null)
                        callback.destroySuccess();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.destroyFail();
                }

            }
        }).start();

    }

    /**
     * Set by the first regGroupChangeListener call.
     */
    private HXGroupChangeListener HX_GROUP_LISTENER;

    /**
     * Forwards some SDK group events to mGroupListener, read when each event arrives, after
     * writing a line to the DocHX/HXLog file. Some names change on the way, such as
     * onRequestToJoinDeclined becoming onApplicationDeclined. Admin, owner, member, announcement,
     * mute and shared-file events are not forwarded.
     */
    private class HXGroupChangeListener implements EMGroupChangeListener {

        /**
         * 用户被从群聊中移除
         */
        @Override
        public void onUserRemoved(final String groupId, final String groupName) {
            Util.saveInfo2File("DocHX", "HXLog", "onUserRemoved！", true);
            logD("onUserRemoved");
            if (mGroupListener != null)
                mGroupListener.onUserRemoved(groupId, groupName);

        }

        @Override
        public void onGroupDestroyed(final String groupId, final String groupName) {
            /**
             * 群聊被创建者解散
             */
            Util.saveInfo2File("DocHX", "HXLog", "onGroupDestroy！", true);
            logD("onGroupDestroy");
            if (mGroupListener != null)
                mGroupListener.onGroupDestroy(groupId, groupName);

        }


        /**
         * 自动接收群邀请
         */
        @Override
        public void onAutoAcceptInvitationFromGroup(final String groupId, final String inviter, final String inviteMessage) {
            Util.saveInfo2File("DocHX", "HXLog", "onAutoAcceptInvitationFromGroup！", true);
            logD("onAutoAcceptInvitationFromGroup");
            if (mGroupListener != null)
                mGroupListener.onAutoAcceptInvitationFromGroup(groupId, inviter, inviteMessage);

        }

        @Override
        public void onInvitationAccepted(final String groupId, final String invitee, final String reason) {
            /**
             * 被邀请的人同意了入群邀请
             */
            Util.saveInfo2File("DocHX", "HXLog", "onInvitationAccepted！", true);
            logD("onInvitationAccpted");
            if (mGroupListener != null)
                mGroupListener.onInvitationAccpted(groupId, invitee, reason);

        }

        @Override
        public void onInvitationDeclined(final String groupId, final String invitee, final String reason) {
            /**
             * 被邀请的人拒绝了入群邀请
             */
            Util.saveInfo2File("DocHX", "HXLog", "onInvitationDeclined！", true);
            logD("onInvitationDeclined");
            if (mGroupListener != null)
                mGroupListener.onInvitationDeclined(groupId, invitee, reason);

        }

        @Override
        public void onInvitationReceived(final String groupId, final String groupName, final String inviter, final String reason) {
            /**
             * 收到入群邀请
             */
            Util.saveInfo2File("DocHX", "HXLog", "onInvitationReceived！", true);
            logD("onInvitationReceived");
            if (mGroupListener != null)
                mGroupListener.onInvitationReceived(groupId, groupName, inviter, reason);

        }

        /**
         * The SDK's request-accepted event is passed on as onApplicationAccept with the same three
         * arguments.
         */
        @Override
        public void onRequestToJoinAccepted(final String groupId, final String groupName, final String accepter) {
            Util.saveInfo2File("DocHX", "HXLog", "onRequestToJoinAccepted！", true);
            logD("onApplicationAccept");
            if (mGroupListener != null)
                mGroupListener.onApplicationAccept(groupId, groupName, accepter);
        }

        @Override
        public void onRequestToJoinDeclined(final String groupId, final String groupName, final String decliner, final String reason) {
            /**
             * 用户申请加入群聊被拒绝
             */
            Util.saveInfo2File("DocHX", "HXLog", "onRequestToJoinDeclined！", true);
            logD("onApplicationDeclined");
            if (mGroupListener != null)
                mGroupListener.onApplicationDeclined(groupId, groupName, decliner, reason);

        }


        /**
         * 用户收到其他人的入群申请
         */
        @Override
        public void onRequestToJoinReceived(final String groupId, final String groupName, final String applyer, final String reason) {
            // Incoming join requests from others are only written to the log file; mGroupListener
            // is not called for this event.
            Util.saveInfo2File("DocHX", "HXLog", "onRequestToJoinReceived！", true);
        }


        @Override
        public void onAnnouncementChanged(String groupId, String announcement) {
        }

        @Override
        public void onAdminAdded(String groupId, String administrator) {

        }

        @Override
        public void onAdminRemoved(String groupId, String administrator) {
        }

        @Override
        public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {
        }

        @Override
        public void onMemberJoined(String groupId, String member) {

        }

        @Override
        public void onMemberExited(String groupId, String member) {

        }


        /**
         * 有成员被禁言
         *
         * @param groupId
         * @param mutes
         * @param muteExpire 禁言过期时间
         */
        @Override
        public void onMuteListAdded(String groupId, List<String> mutes, long muteExpire) {
            StringBuilder info = new StringBuilder();
            for (String ee : mutes) {
                info.append(ee).append(",");
            }
        }


        /**
         * 有成员被解除禁言
         *
         * @param groupId
         * @param mutes
         */
        @Override
        public void onMuteListRemoved(String groupId, List<String> mutes) {
            StringBuilder info = new StringBuilder();
            for (String ee : mutes) {
                info.append(ee).append(",");
            }
        }


        @Override
        public void onSharedFileAdded(String s, EMMucSharedFile emMucSharedFile) {

        }

        @Override
        public void onSharedFileDeleted(String s, String s1) {

        }
    }

    /**
     * App-facing group listener. It is null until regGroupChangeListener runs, and each forward
     * checks it for null.
     */
    private GroupChangeListener mGroupListener;

    /**
     * Sends a plain text message with no MsgType or notification attributes through sendMsg.
     */
    @Override
    public void createTxtMsg(boolean isGroup, String to, String content, MessageSendCallback eCallBack) {
        logD("createTxtMsg");
        Util.saveInfo2File("DocHX", "HXLog", "createTxtMsg！", true);
        // create a message
        EMMessage message = EMMessage.createTxtSendMessage(to, content);
        sendMsg(isGroup, eCallBack, message);
    }

    /**
     * Delegates with a null title, which the six-argument overload turns into a message marked
     * em_ignore_notification.
     */
    @Override
    public void createCustomMsg(boolean isGroup, MsgBean.Type type, final String to, String content, MessageSendCallback eCallBack) {
        createCustomMsg(isGroup, type, to, content, eCallBack, null);
    }

    /**
     * Builds a text message tagged with a MsgType code. A null or empty title marks it with
     * em_ignore_notification; otherwise the title is nested as em_push_title inside an em_apns_ext
     * JSON object. If building that JSON throws, the message is still sent, without either
     * attribute.
     */
    @Override
    public void createCustomMsg(boolean isGroup, MsgBean.Type type, final String to, String content, MessageSendCallback eCallBack, String msgTitle) {
        logD("createCustomMsg" + to + content);
        // create a message
        EMMessage message = EMMessage.createTxtSendMessage(to, content);
        setType(message, type);
        if (TextUtils.isEmpty(msgTitle)) {
            message.setAttribute("em_ignore_notification", true);
        } else {
            try {
                JSONObject extra = new JSONObject();
                extra.put("em_push_title", msgTitle);
                message.setAttribute("em_apns_ext", extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sendMsg(isGroup, eCallBack, message);
    }

    /**
     * The same text message with a MsgType, plus the class and user info strings under IMAgent's
     * key names. No notification attributes are set.
     */
    @Override
    public void createCustomMsg(boolean isGroup, MsgBean.Type type, String to, String content, String classInfo, String userInfo, MessageSendCallback eCallBack) {
        // create a message
        EMMessage message = EMMessage.createTxtSendMessage(to, content);
        setType(message, type);
        message.setAttribute(IMAgent.EM_CLASS_INFO, classInfo);
        message.setAttribute(IMAgent.EM_USER_INFO, userInfo);
        sendMsg(isGroup, eCallBack, message);
    }

    /**
     * Maps each enum constant to a fixed integer in the MsgType attribute; for example, Alarm
     * becomes 1 and SDKFROMROBOT becomes 29. Any constant not listed gets -1. The number travels
     * in the message, so changing the table changes what receivers see. A null type throws
     * NullPointerException, as Java's switch on an enum does.
     */
    private void setType(EMMessage emMessage, MsgBean.Type type) {
        switch (type) {
            case Cartoon:
                emMessage.setAttribute("MsgType", 0);
                break;
            case Alarm:
                emMessage.setAttribute("MsgType", 1);
                break;
            case Upgrade:
                emMessage.setAttribute("MsgType", 2);
                break;
            case Invitation:
                emMessage.setAttribute("MsgType", 3);
                break;
            case TransferOwner:
                emMessage.setAttribute("MsgType", 4);
                break;
            case ReleaseTA:
                emMessage.setAttribute("MsgType", 5);
                break;
            case ReBindOk:
                emMessage.setAttribute("MsgType", 6);
                break;
            case RecordCartoon:
                emMessage.setAttribute("MsgType", 7);
                break;
            case Bind:
                emMessage.setAttribute("MsgType", 8);
                break;
            case PushAllAblum:
                emMessage.setAttribute("MsgType", 9);
                break;
            case DemoModel:
                emMessage.setAttribute("MsgType", 10);
                break;
            case LocalStory:
                emMessage.setAttribute("MsgType", 11);
                break;
            case ListionStory:
                emMessage.setAttribute("MsgType", 12);
                break;
            case DIYCartoon:
                emMessage.setAttribute("MsgType", 13);
                break;
            case DIYCartoonDel:
                emMessage.setAttribute("MsgType", 14);
                break;
            case ReqTAStatus:
                emMessage.setAttribute("MsgType", 15);
                break;
            case TAStatusInfo:
                emMessage.setAttribute("MsgType", 16);
                break;
            case TextInfoMsg:
                emMessage.setAttribute("MsgType", 17);
                break;
            case ChatInfoMsg:
                emMessage.setAttribute("MsgType", 18);
                break;
            case SetReadingModeMsg:
                emMessage.setAttribute("MsgType", 19);
                break;
            case GotoStatusMsg:
                emMessage.setAttribute("MsgType", 20);
                break;
            case ChatWithOther:
                emMessage.setAttribute("MsgType", 21);
                break;
            case ChatWithOtherCartoon:
                emMessage.setAttribute("MsgType", 22);
                break;
            case ClassStory:
                emMessage.setAttribute("MsgType", 23);
                break;
            case ClassAudio:
                emMessage.setAttribute("MsgType", 24);
                break;
            case ClassWithOther:
                emMessage.setAttribute("MsgType", 25);
                break;
            case WhiteList:
                emMessage.setAttribute("MsgType", 26);
                break;
            case SimChange:
                emMessage.setAttribute("MsgType", 27);
                break;
            case SDKTOROBOT:
                emMessage.setAttribute("MsgType", 28);
                break;
            case SDKFROMROBOT:
                emMessage.setAttribute("MsgType", 29);
                break;
            default:
                emMessage.setAttribute("MsgType", -1);
                break;
        }
    }

    /**
     * Sets group chat type only when isGroup is true and otherwise keeps the SDK's default. It
     * attaches a new MyMessageCallback wrapping the caller's callback and hands the message to the
     * SDK. The send is asynchronous, so returning here does not mean delivery. mECCallback keeps
     * only the latest wrapper, while each message holds its own.
     */
    private void sendMsg(boolean isGroup, MessageSendCallback eCallBack, EMMessage emMessage) {
        logD("sendMsg");
        if (isGroup)
            emMessage.setChatType(EMMessage.ChatType.GroupChat);
        mECCallback = new MyMessageCallback(eCallBack);
        emMessage.setMessageStatusCallback(mECCallback);

        // send message
        EMClient.getInstance().chatManager().sendMessage(emMessage);
        logD("Send Msg finished");
    }

    /**
     * A missing file is reported at once with fail(0) on the calling thread, and nothing is sent.
     * Otherwise a voice message with the given length is sent through sendMsg.
     */
    @Override
    public void createVoiceMsg(boolean isGroup, String filePath, int length, String to, MessageSendCallback eCallBack) {
        logD("createVoiceMsg");
        if (!new File(filePath).exists()) {
            logW("语音文件地址错误");
            if (eCallBack != null)
                eCallBack.fail(0);
            return;
        }
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, to);
        sendMsg(isGroup, eCallBack, message);
    }

    /**
     * Same file check and send as the five-argument overload, with class and user info attributes
     * added.
     */
    @Override
    public void createVoiceMsg(boolean isGroup, String filePath, int length, String to, String classInfo, String userInfo, MessageSendCallback eCallBack) {
        logD("createVoiceMsg");
        if (!new File(filePath).exists()) {
            logW("语音文件地址错误");
            if (eCallBack != null)
                eCallBack.fail(0);
            return;
        }
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, to);
        message.setAttribute(IMAgent.EM_CLASS_INFO, classInfo);
        message.setAttribute(IMAgent.EM_USER_INFO, userInfo);
        sendMsg(isGroup, eCallBack, message);
    }


    /**
     * Returns 0 when the SDK has no conversation for this name, otherwise that conversation's
     * unread count.
     */
    @Override
    public int getUnReadMsgCount(String username) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        return conversation == null ? 0 : conversation.getUnreadMsgCount();
    }

    /**
     * Does nothing when no conversation exists for the name.
     */
    @Override
    public void markUnRead2Read(String username) {
        // get the conversation by username
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        if (conversation == null)
            return;
        // set all message as read status
        conversation.markAllMessagesAsRead();
    }

    /**
     * 获取历史消息数量
     *
     * @param username
     * @return
     */
    @Override
    public int getMsgHistory(String username) {
        // Returns the size of the conversation's getAllMessages list, which is the messages
        // currently loaded in memory, and 0 when there is no conversation.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        if (conversation == null)
            return 0;
        //获取此会话在本地的所有的消息数量
        conversation.getAllMsgCount();
        // 获取已加载的消息
        List<EMMessage> messages = conversation.getAllMessages();
        return messages.size();
    }

    /**
     * Newest wrapper handed to the SDK by regMsgListener; unRegMsgListener removes and clears it.
     */
    private MyMsgListener mMsgListener;

    /**
     * Adapts SDK message events. Received messages go to the wrapped MsgListener and delivery
     * receipts go to msgArrivedListener, each first converted by transform.
     */
    private class MyMsgListener implements EMMessageListener {
        /**
         * Must be non-null, because onMessageReceived calls it without a check.
         */
        private final MsgListener msgListener;

        public MyMsgListener(MsgListener msgListener) {
            this.msgListener = msgListener;
        }


        @Override
        public void onMessageReceived(List<EMMessage> list) {
            logD("onMessageReceived" + list.size());
            Util.saveInfo2File("DocHX", "HXLog", "onMessageReceived！", true);
            msgListener.onMessageReceived(transform(list));
        }

        /**
         * Builds a new list with one MsgBean per SDK message, in the same order, logging each
         * message's time and content. An empty input gives an empty list.
         */
        private ArrayList<MsgBean> transform(List<EMMessage> list) {
            ArrayList<MsgBean> msgBeans = new ArrayList<>();
            for (EMMessage msg : list) {
                logD("Time:" + msg.getMsgTime() + "\n" + "Content:" + msg.toString());
                msgBeans.add(new MsgBean(msg));
            }
            return msgBeans;
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
            //收到透传消息
            logD("onCmdMessageReceived");
        }


        @Override
        public void onMessageRead(List<EMMessage> list) {
            //收到消息ACK
            logD("onMessageReadAckReceived");
        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {
        }


        /**
         * Reads msgArrivedListener when each receipt arrives, so register and unregister calls
         * take effect without re-registering this listener. With none set, receipts are only
         * logged.
         */
        @Override
        public void onMessageDelivered(List<EMMessage> list) {
            //收到消息送达回执
            logD("onMessageDeliveryAckReceived");
            if (msgArrivedListener != null)
                msgArrivedListener.msgArrived(transform(list));
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            logD("onMessageChanged");
        }
    }

    /**
     * Wrapper attached to the most recently sent message.
     */
    private MyMessageCallback mECCallback;

    /**
     * Bridges one message's EMCallBack to its MessageSendCallback. Its methods run directly on the
     * SDK's thread, not through runUIThread. A failure passes only the error code on, though the
     * description is logged to file.
     */
    private class MyMessageCallback implements EMCallBack {
        private final MessageSendCallback mMsgSendCallback;

        MyMessageCallback(MessageSendCallback callback) {
            this.mMsgSendCallback = callback;
        }

        @Override
        public void onSuccess() {
            logD("发送成功");
            Util.saveInfo2File("DocHX", "HXLog", "消息发送成功！", true);

            if (mMsgSendCallback != null)
                mMsgSendCallback.success();
        }

        @Override
        public void onError(int code, String des) {
            logD("发送失败： code :" + code + "\t des:" + des);
            Util.saveInfo2File("DocHX", "HXLog", "----look here---->消息发送失败： code :" + code + "\t des:" + des, true);

            if (mMsgSendCallback != null)
                mMsgSendCallback.fail(code);
        }

        @Override
        public void onProgress(int code, String des) {
            logD("发送OnProgress： code :" + code + "\t des:" + des);
            if (mMsgSendCallback != null)
                mMsgSendCallback.onProgress(code, des);
        }
    }

    /**
     * Each call wraps the given listener in a new MyMsgListener and adds it to the chat manager.
     * The field keeps only the newest wrapper, which is the one unRegMsgListener removes. An
     * exception while adding is logged and not rethrown.
     */
    @Override
    public void regMsgListener(MsgListener mMsgListener) {
        logD("regMsgListener:" + mMsgListener);
        this.mMsgListener = new MyMsgListener(mMsgListener);
        logD("regMsgListener==" + this.mMsgListener.toString());
        try {
            EMClient.getInstance().chatManager().addMessageListener(this.mMsgListener);
        } catch (Exception e) {
            Log.d("regMsgListener", "regMsgListener fail .." + mMsgListener);
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no wrapper is held. Otherwise it removes the wrapper from the SDK and
     * clears the field, so a second call does nothing.
     */
    @Override
    public void unRegMsgListener() {
        if (mMsgListener != null) {
            logD("unRegMsgListener:" + this);
            EMClient.getInstance().chatManager().removeMessageListener(mMsgListener);
            mMsgListener = null;
        }
    }

    /**
     * Optional receiver for delivery receipts; set and cleared only by the two methods below.
     */
    private MsgArrivedListener msgArrivedListener;

    @Override
    public void regMsgArrivedListener(MsgArrivedListener listener) {
        logD("regMsgArrivedListener");
        msgArrivedListener = listener;
    }

    @Override
    public void unRegMsgArrivedListener() {
        logD("unRegMsgArrivedListener");
        msgArrivedListener = null;
    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void updateUserPassword(String key, String password, IUpdatePasswordCallback uppdatePWCallback) {

    }


}
