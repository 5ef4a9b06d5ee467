/*
 * Wraps the NIM messaging and audio-call SDK in one process-wide object and reports every outcome
 * to the app as local broadcasts. initialize stores the Context, starts the SDK and, in the main
 * process only, registers observers that turn incoming notifications, calls, answers and hangups
 * into broadcasts. It must run before anything else, because every broadcast and process check
 * uses that Context. login posts the user token to the backend, keeps the returned NIM credentials
 * and the device-to-account bind list, then signs in to NIM. sendNotification, call, callResponse
 * and hangup act on the SDK and answer through the same broadcast action, with an int "type" extra
 * from LingManagerBroadcastType and a JSON string "ext" extra, while static helpers cover
 * JSON-to-collection conversion, folder paths and the threaded POST.
 */
package ai.ling.hebaby.lingsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.util.NIMUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached as a singleton through sharedManager; its instance state (context, token, credentials,
 * bind map) is filled in by initialize and login and read by every later call.
 */
public class LingManager {
    /**
     * Tag passed to every android.util.Log call made by LOG.
     */
    public static final String TAG = "LingSDK";

    /**
     * Created lazily on the first sharedManager call and then kept for the life of the process.
     */
    private static LingManager _instance = null;
    private Context context;
    /**
     * User token saved by login; NIMIDWithRobotID sends it again when it refreshes the bind list,
     * so a lookup before login has no token to send.
     */
    private String token;
    /**
     * NIM account and password taken from the backend's yunxinName and yunxinPassword fields;
     * nimAccId becomes the from_id of outgoing notifications and stays null until a login response
     * is accepted.
     */
    private String nimAccId;
    private String nimPassword;
    /**
     * Maps a robot deviceId to its NIM account (yunxinName); it is cleared and rebuilt from the
     * bindList of each successful yunxinInfo response, both in login and in NIMIDWithRobotID.
     */
    private Map<String, String> bindRobots = new HashMap<String, String>();
    /**
     * Highest level that LOG still prints; starting at ERROR, only ERROR messages appear until
     * setLoggerLevel raises it.
     */
    private int loggerLevel = LingManagerLoggerLevel.ERROR;

    /**
     * Prefix joined with a relative path such as /app/search/yunxinInfo by POST and
     * NIMIDWithRobotID; it is public and not final, so the app can change it before calling login.
     */
    public static String BASE_URL = "https://sdk-backend.example";

    /**
     * Action of every broadcast sent here; receivers register for it with LocalBroadcastManager
     * and tell events apart by the int type extra.
     */
    public static final String LingManagerBroadcastIntentName = "LingManagerBroadcastIntentName";

    /**
     * Private so that instances come only from sharedManager.
     */
    private LingManager() {}

    /**
     * Returns the one shared instance, creating it on first use; every later call gets the same
     * object with its stored state.
     */
    public static LingManager sharedManager() {
        if (_instance == null) {
            _instance = new LingManager();
        }
        return _instance;
    }

    /**
     * Keeps the Context for later broadcasts, starts the NIM client, and registers event observers
     * only when running in the app's main process; in other processes it logs an error and
     * registers nothing.
     */
    public void initialize(final Context context) {
        this.context = context;
        // NIM init runs in every process, before the main-process check; no login info is passed
        // here, so signing in waits for login.
        NIMClient.init(context, null, null);
        if (NIMUtil.isMainProcess(context)) {
            // Each custom notification becomes a RECEIVE_NOTIFICATION broadcast whose ext holds
            // the sender account and the raw content string; for a notification sent by
            // sendNotification that content is the whole JSON with type, to_id and from_id. The
            // trailing true registers the observer.
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(new Observer<CustomNotification>() {
                @Override
                public void onEvent(CustomNotification customNotification) {
                    JSONObject ext = new JSONObject();
                    // A JSONException is only logged; the broadcast still goes out with whatever
                    // keys were put before the failure.
                    try {
                        ext.put("sender", customNotification.getFromAccount());
                        ext.put("content", customNotification.getContent());
                    } catch (JSONException e) {
                        LOG(e.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
                    }
                    Intent intent = new Intent(LingManagerBroadcastIntentName);
                    intent.putExtra("type", LingManagerBroadcastType.RECEIVE_NOTIFICATION);
                    intent.putExtra("ext", ext.toString());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    LOG("NIM Receive Notification: " + customNotification.getContent(), LingManagerLoggerLevel.INFO);
                }
            }, true);

            // An incoming call becomes a RECEIVE_CALL broadcast carrying the callID, caller
            // account, chat type and the caller's extra message; the app passes that callID back
            // to callResponse to accept or reject.
            AVChatManager.getInstance().observeIncomingCall(new Observer<AVChatData>() {
                @Override
                public void onEvent(AVChatData data) {
                    JSONObject ext = new JSONObject();
                    try {
                        ext.put("callID", data.getChatId());
                        ext.put("from", data.getAccount());
                        ext.put("type", data.getChatType());
                        ext.put("message", data.getExtra());
                    } catch (JSONException e) {
                        LOG(e.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
                    }
                    Intent intent = new Intent(LingManagerBroadcastIntentName);
                    intent.putExtra("type", LingManagerBroadcastType.RECEIVE_CALL);
                    intent.putExtra("ext", ext.toString());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    LOG("NIM Receive Call From: " + data.getAccount(), LingManagerLoggerLevel.INFO);
                }
            }, true);

            // Answer to a call placed by call(): accepted is true only for CALLEE_ACK_AGREE, and
            // the raw event type is added so receivers can tell a rejection from other kinds of
            // reply.
            AVChatManager.getInstance().observeCalleeAckNotification(new Observer<AVChatCalleeAckEvent>() {
                @Override
                public void onEvent(AVChatCalleeAckEvent ackEvent) {
                    JSONObject ext = new JSONObject();
                    try {
                        ext.put("callID", ackEvent.getChatId());
                        ext.put("from", ackEvent.getAccount());
                        ext.put("accepted", ackEvent.getEvent() == AVChatEventType.CALLEE_ACK_AGREE);
                        ext.put("eventType", ackEvent.getEvent());
                    } catch (JSONException e) {
                        LOG(e.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
                    }
                    Intent intent = new Intent(LingManagerBroadcastIntentName);
                    intent.putExtra("type", LingManagerBroadcastType.RECEIVE_CALL_RESPONSE);
                    intent.putExtra("ext", ext.toString());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    LOG("NIM Receive Call Response From: " + ackEvent.getAccount(), LingManagerLoggerLevel.INFO);
                }
            }, true);

            // Turns an online ack for a call into a RESPONSE_BY_OTHER broadcast with the callID
            // and whether the ack was CALLEE_ACK_AGREE; unlike the callee ack above, it sends no
            // account or raw event type.
            AVChatManager.getInstance().observeOnlineAckNotification(new Observer<AVChatOnlineAckEvent>() {
                @Override
                public void onEvent(AVChatOnlineAckEvent ackEvent) {
                    // acks from client type 1 are not reported
                    if (ackEvent.getClientType() != 1) {
                        JSONObject ext = new JSONObject();
                        try {
                            ext.put("callID", ackEvent.getChatId());
                            ext.put("accepted", ackEvent.getEvent() == AVChatEventType.CALLEE_ACK_AGREE);
                        } catch (JSONException e) {
                            LOG(e.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
                        }
                        Intent intent = new Intent(LingManagerBroadcastIntentName);
                        intent.putExtra("type", LingManagerBroadcastType.RESPONSE_BY_OTHER);
                        intent.putExtra("ext", ext.toString());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        LOG("NIM Receive Call Response By Other: " + ackEvent.getChatId(), LingManagerLoggerLevel.INFO);
                    }
                }
            }, true);

            // Far-end hangup: after OPPOSITE_HANGUP is broadcast with the callID and account, RTC
            // is disabled, so the audio engine that call or callResponse enabled is released
            // without the app calling hangup.
            AVChatManager.getInstance().observeHangUpNotification(new Observer<AVChatCommonEvent>() {
                @Override
                public void onEvent(AVChatCommonEvent event) {
                    JSONObject ext = new JSONObject();
                    try {
                        ext.put("callID", event.getChatId());
                        ext.put("user", event.getAccount());
                    } catch (JSONException e) {
                        LOG(e.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
                    }
                    Intent intent = new Intent(LingManagerBroadcastIntentName);
                    intent.putExtra("type", LingManagerBroadcastType.OPPOSITE_HANGUP);
                    intent.putExtra("ext", ext.toString());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    AVChatManager.getInstance().disableRtc();
                    LOG("NIM Call Hangup By: " + event.getAccount(), LingManagerLoggerLevel.INFO);
                }
            }, true);

            // Channel-state callbacks are logged at VERBOSE; onCallEstablished is the only one
            // that also sends a broadcast.
            AVChatManager.getInstance().observeAVChatState(new AVChatStateObserverLite() {
                @Override
                public void onJoinedChannel(int code, String audioFile, String videoFile, int i) {
                    LOG("NIM onJoinedChannel", LingManagerLoggerLevel.VERBOSE);
                }

                @Override
                public void onUserJoined(String s) {
                    LOG("NIM onUserJoined: " + s, LingManagerLoggerLevel.VERBOSE);
                }

                @Override
                public void onUserLeave(String s, int i) {
                    LOG("NIM onUserLeave: " + s, LingManagerLoggerLevel.VERBOSE);
                }

                @Override
                public void onLeaveChannel() {
                    LOG("NIM onLeaveChannel", LingManagerLoggerLevel.VERBOSE);
                }

                @Override
                public void onProtocolIncompatible(int i) {
                    LOG("NIM onProtocolIncompatible", LingManagerLoggerLevel.VERBOSE);
                }

                @Override
                public void onDisconnectServer(int i) {
                    LOG("NIM onDisconnectServer #" + i, LingManagerLoggerLevel.VERBOSE);
                }

                @Override
                public void onNetworkQuality(String s, int i, AVChatNetworkStats avChatNetworkStats) {
                    LOG("NIM onNetworkQuality: " + i, LingManagerLoggerLevel.VERBOSE);
                }

                @Override
                public void onCallEstablished() {
                    // CALL_ESTABLISHED sends an empty ext string rather than JSON, so a receiver
                    // that parses ext for every type must skip this one.
                    Intent intent = new Intent(LingManagerBroadcastIntentName);
                    intent.putExtra("type", LingManagerBroadcastType.CALL_ESTABLISHED);
                    intent.putExtra("ext", "");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    LOG("NIM onCallEstablished", LingManagerLoggerLevel.VERBOSE);
                }

                @Override
                public void onDeviceEvent(int i, String s) {
                    LOG("NIM onDeviceEvent #"+i+" desc: "+s, LingManagerLoggerLevel.VERBOSE);
                }

                @Override
                public void onConnectionTypeChanged(int i) {
                    LOG("NIM onConnectionTypeChanged", LingManagerLoggerLevel.VERBOSE);
                }

                @Override
                public void onFirstVideoFrameAvailable(String s) {
                    LOG("NIM onFirstVideoFrameAvailable: "+s, LingManagerLoggerLevel.VERBOSE);
                }

                @Override
                public void onFirstVideoFrameRendered(String s) {
                    LOG("NIM onFirstVideoFrameRendered: "+s, LingManagerLoggerLevel.VERBOSE);
                }

                @Override
                public void onVideoFrameResolutionChanged(String s, int i, int i1, int i2) {
                    LOG("NIM onVideoFrameResolutionChanged", LingManagerLoggerLevel.VERBOSE);
                }

                @Override
                public void onVideoFpsReported(String s, int i) {
                    LOG("NIM onVideoFpsReported", LingManagerLoggerLevel.VERBOSE);
                }

                // Both frame filters only log and return false.
                @Override
                public boolean onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame, boolean b) {
                    LOG("NIM onVideoFrameFilter", LingManagerLoggerLevel.VERBOSE);
                    return false;
                }

                @Override
                public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
                    LOG("NIM onAudioFrameFilter", LingManagerLoggerLevel.VERBOSE);
                    return false;
                }

                @Override
                public void onAudioDeviceChanged(int i) {
                    LOG("NIM onAudioDeviceChanged", LingManagerLoggerLevel.VERBOSE);
                }

                @Override
                public void onReportSpeaker(Map<String, Integer> map, int i) {
                    LOG("NIM onReportSpeaker", LingManagerLoggerLevel.VERBOSE);
                }

                @Override
                public void onSessionStats(AVChatSessionStats avChatSessionStats) {
                    LOG("NIM onSessionStats", LingManagerLoggerLevel.VERBOSE);
                }

                @Override
                public void onLiveEvent(int i) {
                    LOG("NIM onLiveEvent", LingManagerLoggerLevel.VERBOSE);
                }
            }, true);
        } else {
            LOG("Initialize: NOT IN MAIN PROCESS", LingManagerLoggerLevel.ERROR);
        }
    }

    /**
     * Clamps the new level into OFF..VERBOSE (0..5): -3 becomes 0 and silences LOG entirely, 9
     * becomes 5 and lets every level through. The equality check runs before clamping, so it only
     * skips a value that is already stored.
     */
    public void setLoggerLevel(int level) {
        if (loggerLevel == level) {
            return;
        }
        if (level < 0) {
            level = 0;
        }
        if (level > 5) {
            level = 5;
        }
        loggerLevel = level;
    }

    /**
     * Two-step sign-in. The token is stored and posted to /app/search/yunxinInfo on a worker
     * thread. onSuccess, which POST delivers on the main thread, then reads the NIM credentials
     * and bind list and starts the NIM login. The NIM login result is only logged, not broadcast,
     * and non-200 HTTP replies reach onFailure, which also only logs.
     */
    public void login(String token) {
        this.token = token;
        try {
            JSONObject params = new JSONObject();
            params.put("userToken", token);
            POST("/app/search/yunxinInfo", params, new LingManagerRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        LOG("yunxinInfo response code: " + response.optInt("code", -1), LingManagerLoggerLevel.VERBOSE);
                        // A missing code counts as -1 and missing data as null, so anything but
                        // code 0 with both credential keys skips the block silently and keeps the
                        // previous credentials and bind map.
                        int code = response.has("code") ? response.getInt("code"): -1;
                        JSONObject data = response.has("data") ? response.getJSONObject("data") : null;
                        if (code == 0 && data != null && data.has("yunxinName") && data.has("yunxinPassword")) {
                            // Credentials are stored before the bind list is read. If bindList is
                            // missing, getJSONArray throws after the map was cleared, so the catch
                            // below logs it and NIM login is skipped, leaving the new credentials
                            // and an empty map.
                            nimAccId = data.getString("yunxinName");
                            nimPassword = data.getString("yunxinPassword");
                            bindRobots.clear();
                            JSONArray bindList = data.getJSONArray("bindList");
                            // Each entry maps deviceId to that robot's yunxinName: a bindList with
                            // one entry of deviceId d1 and yunxinName r1 leaves bindRobots as
                            // {d1=r1}, and a repeated deviceId keeps the later entry.
                            for (int i = 0; i < bindList.length(); i++) {
                                JSONObject robot = (JSONObject)bindList.get(i);
                                bindRobots.put(robot.getString("deviceId"), robot.getString("yunxinName"));
                            }
                            if (NIMUtil.isMainProcess(context)) {
                                // An existing NIM session is logged out first, so that calling
                                // login again with another token switches NIM accounts instead of
                                // keeping the old session.
                                if (NIMClient.getStatus() == StatusCode.LOGINED) {
                                    logout();
                                }
                                LoginInfo loginInfo = new LoginInfo(nimAccId, nimPassword);
                                RequestCallback<LoginInfo> callback =
                                        new RequestCallback<LoginInfo>() {
                                            @Override
                                            public void onSuccess(LoginInfo param) {
                                                LOG("NIM Login Success!", LingManagerLoggerLevel.INFO);
                                            }

                                            @Override
                                            public void onFailed(int code) {
                                                LOG("NIM Login Failure #"+code, LingManagerLoggerLevel.WARN);
                                            }

                                            @Override
                                            public void onException(Throwable exception) {
                                                LOG("NIM Login Exception: "+exception.getLocalizedMessage(), LingManagerLoggerLevel.WARN);
                                            }
                                        };
                                NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback);
                            } else {
                                LOG("LOGIN: NOT IN MAIN PROCESS", LingManagerLoggerLevel.ERROR);
                            }
                        }
                    } catch (JSONException e) {
                        LOG(e.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
                    }
                }

                @Override
                public void onFailure(Error error) {
                    LOG(error.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
                }
            });
        } catch (Exception e) {
            LOG(e.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
        }
    }

    /**
     * Ends only the NIM session; the token, credentials and bind map stay in memory, so
     * NIMIDWithRobotID can still answer from the cache.
     */
    public void logout() {
        NIMClient.getService(AuthService.class).logout();
    }

    /**
     * Sends a JSON notification as a NIM P2P custom notification and answers with a
     * SEND_NOTIFICATION_RESULT broadcast. Its errorCode is 0 on success, the NIM code on failure,
     * -1 with the message on exception, or -99 when validation fails, and each result echoes the
     * notification as original_notification.
     */
    public void sendNotification(final JSONObject notification) {
        if (notificationDataValidate(notification)) {
            try {
                String toId = notification.getString("to_id");
                // from_id is written into the caller's own object, so the sent content, the echoed
                // original_notification and the caller's JSONObject all carry it.
                notification.put("from_id", nimAccId);
                CustomNotification customNotification = new CustomNotification();
                customNotification.setSessionId(toId);
                customNotification.setSessionType(SessionTypeEnum.P2P);
                // The whole notification, not a payload field, becomes the content string that the
                // receiving side sees in ext.content.
                customNotification.setContent(notification.toString());
                NIMClient.getService(MsgService.class).sendCustomNotification(customNotification).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        JSONObject ext = new JSONObject();
                        try {
                            ext.put("errorCode", 0);
                            ext.put("errorMsg", "");
                            ext.put("original_notification", notification);
                        } catch (JSONException e) {
                            LOG(e.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
                        }
                        Intent intent = new Intent(LingManagerBroadcastIntentName);
                        intent.putExtra("type", LingManagerBroadcastType.SEND_NOTIFICATION_RESULT);
                        intent.putExtra("ext", ext.toString());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        LOG("NIM Send Notification Success: "+notification.toString(), LingManagerLoggerLevel.INFO);
                    }

                    @Override
                    public void onFailed(int code) {
                        JSONObject ext = new JSONObject();
                        try {
                            ext.put("errorCode", code);
                            ext.put("errorMsg", "");
                            ext.put("original_notification", notification);
                        } catch (JSONException e) {
                            LOG(e.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
                        }
                        Intent intent = new Intent(LingManagerBroadcastIntentName);
                        intent.putExtra("type", LingManagerBroadcastType.SEND_NOTIFICATION_RESULT);
                        intent.putExtra("ext", ext.toString());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        LOG("NIM Send Notification Failure #"+code, LingManagerLoggerLevel.WARN);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        JSONObject ext = new JSONObject();
                        try {
                            ext.put("errorCode", -1);
                            ext.put("errorMsg", exception.getLocalizedMessage());
                            ext.put("original_notification", notification);
                        } catch (JSONException e) {
                            LOG(e.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
                        }
                        Intent intent = new Intent(LingManagerBroadcastIntentName);
                        intent.putExtra("type", LingManagerBroadcastType.SEND_NOTIFICATION_RESULT);
                        intent.putExtra("ext", ext.toString());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        LOG("NIM Send Notification Exception: "+exception.getLocalizedMessage(), LingManagerLoggerLevel.WARN);
                    }
                });
            } catch (JSONException e) {
                LOG(e.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
            }
        } else {
            JSONObject ext = new JSONObject();
            try {
                ext.put("errorCode", -99);
                ext.put("errorMsg", "JSON Data Invalid");
                ext.put("original_notification", notification);
            } catch (JSONException e) {
                LOG(e.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
            }
            Intent intent = new Intent(LingManagerBroadcastIntentName);
            intent.putExtra("type", LingManagerBroadcastType.SEND_NOTIFICATION_RESULT);
            intent.putExtra("ext", ext.toString());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            LOG("NIM Send Notification JSON Data Invalid", LingManagerLoggerLevel.ERROR);
        }
    }

    /**
     * Requires a non-null object that has both type and to_id keys; the values are not checked, so
     * an empty to_id still passes.
     */
    private boolean notificationDataValidate(JSONObject notification) {
        return notification != null && notification.has("type") && notification.has("to_id");
    }

    /**
     * Places an audio call to the given NIM account, with the extend map serialized to JSON as the
     * call's extendMessage. RTC and the speaker are switched on before dialing, and both failure
     * paths switch RTC off again, so a failed call leaves no engine running. Success broadcasts
     * CALL_RESULT with the new callID.
     */
    public void call(String robotNIMId, Map extend) {
        AVChatNotifyOption option = new AVChatNotifyOption();
        JSONObject extra = new JSONObject(extend);
        option.extendMessage = extra.toString();
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().setSpeaker(true);
        AVChatManager.getInstance().call2(robotNIMId, AVChatType.AUDIO, option, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                JSONObject ext = new JSONObject();
                try {
                    ext.put("callID", data.getChatId());
                    ext.put("errorCode", 0);
                    ext.put("errorMsg", "");
                } catch (JSONException e) {
                    LOG(e.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
                }
                Intent intent = new Intent(LingManagerBroadcastIntentName);
                intent.putExtra("type", LingManagerBroadcastType.CALL_RESULT);
                intent.putExtra("ext", ext.toString());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                LOG("NIM Call " + robotNIMId + " Success!", LingManagerLoggerLevel.INFO);
            }

            @Override
            public void onFailed(int code) {
                AVChatManager.getInstance().disableRtc();
                JSONObject ext = new JSONObject();
                try {
                    // callID 0 stands for no call; receivers should read errorCode, which is the
                    // NIM code here and -1 for exceptions.
                    ext.put("callID", 0);
                    ext.put("errorCode", code);
                    ext.put("errorMsg", "");
                } catch (JSONException e) {
                    LOG(e.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
                }
                Intent intent = new Intent(LingManagerBroadcastIntentName);
                intent.putExtra("type", LingManagerBroadcastType.CALL_RESULT);
                intent.putExtra("ext", ext.toString());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                LOG("NIM Call " + robotNIMId + " Failure #" + code, LingManagerLoggerLevel.WARN);
            }

            @Override
            public void onException(Throwable exception) {
                AVChatManager.getInstance().disableRtc();
                JSONObject ext = new JSONObject();
                try {
                    ext.put("callID", 0);
                    ext.put("errorCode", -1);
                    ext.put("errorMsg", "");
                } catch (JSONException e) {
                    LOG(e.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
                }
                Intent intent = new Intent(LingManagerBroadcastIntentName);
                intent.putExtra("type", LingManagerBroadcastType.CALL_RESULT);
                intent.putExtra("ext", ext.toString());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                LOG("NIM Call " + robotNIMId + " Exception: " + exception.getLocalizedMessage(), LingManagerLoggerLevel.WARN);
            }
        });
    }

    /**
     * Answers an incoming call by the callID from RECEIVE_CALL. RTC and the speaker are enabled
     * before branching, so the reject path relies on hangup, which disables RTC in each of its
     * callbacks, to undo that. Accepting broadcasts RESPONSE_RESULT with errorCode 0, the NIM
     * code, or -1, while rejecting sends no broadcast of its own.
     */
    public void callResponse(final long callID, boolean accept) {
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().setSpeaker(true);
        if (accept) {
            AVChatManager.getInstance().accept2(callID, new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void v) {
                    JSONObject ext = new JSONObject();
                    try {
                        ext.put("callID", callID);
                        ext.put("errorCode", 0);
                        ext.put("errorMsg", "");
                    } catch (JSONException e) {
                        LOG(e.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
                    }
                    Intent intent = new Intent(LingManagerBroadcastIntentName);
                    intent.putExtra("type", LingManagerBroadcastType.RESPONSE_RESULT);
                    intent.putExtra("ext", ext.toString());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    LOG("NIM Response Call " + callID + " Success!", LingManagerLoggerLevel.INFO);
                }

                @Override
                public void onFailed(int i) {
                    AVChatManager.getInstance().disableRtc();
                    JSONObject ext = new JSONObject();
                    try {
                        ext.put("callID", callID);
                        ext.put("errorCode", i);
                        ext.put("errorMsg", "");
                    } catch (JSONException e) {
                        LOG(e.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
                    }
                    Intent intent = new Intent(LingManagerBroadcastIntentName);
                    intent.putExtra("type", LingManagerBroadcastType.RESPONSE_RESULT);
                    intent.putExtra("ext", ext.toString());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    LOG("NIM Response Call " + callID + " Failure #" + i, LingManagerLoggerLevel.WARN);
                }

                @Override
                public void onException(Throwable throwable) {
                    AVChatManager.getInstance().disableRtc();
                    JSONObject ext = new JSONObject();
                    try {
                        ext.put("callID", callID);
                        ext.put("errorCode", -1);
                        ext.put("errorMsg", "");
                    } catch (JSONException e) {
                        LOG(e.getLocalizedMessage(), LingManagerLoggerLevel.ERROR);
                    }
                    Intent intent = new Intent(LingManagerBroadcastIntentName);
                    intent.putExtra("type", LingManagerBroadcastType.RESPONSE_RESULT);
                    intent.putExtra("ext", ext.toString());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    LOG("NIM Response Call " + callID + " Exception: " + throwable.getLocalizedMessage(), LingManagerLoggerLevel.WARN);
                }
            });
        } else {
            hangup(callID);
        }
    }

    /**
     * Ends or rejects the call. RTC is disabled in every callback, success or not, so local audio
     * stops even when the request fails; the outcome is only logged.
     */
    public void hangup(long callID) {
        AVChatManager.getInstance().hangUp2(callID, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                AVChatManager.getInstance().disableRtc();
                LOG("NIM Hangup Call Success!", LingManagerLoggerLevel.INFO);
            }

            @Override
            public void onFailed(int i) {
                AVChatManager.getInstance().disableRtc();
                LOG("NIM Hangup Call Failure #" + i, LingManagerLoggerLevel.WARN);
            }

            @Override
            public void onException(Throwable e) {
                AVChatManager.getInstance().disableRtc();
                LOG("NIM Hangup Call Exception: "+e.getLocalizedMessage(), LingManagerLoggerLevel.WARN);
            }
        });
    }

    /**
     * NIM account of this app user; it stays null until a login response has been accepted.
     */
    public String appNIMID() {
        return nimAccId;
    }

    /**
     * Looks up the robot's NIM account in the cached bind map. On a miss or an empty value it
     * fetches yunxinInfo again on a new thread and joins it, so the caller blocks until that HTTP
     * request ends. It returns null if the robot is still unknown afterwards.
     */
    public String NIMIDWithRobotID(String robotID) {
        String nimID = bindRobots.get(robotID);
        if (nimID == null || nimID.isEmpty()) {
            // unknown robot: reload the bind list and wait for it
            Thread getBindRobots = new Thread(new Runnable() {
                public void run() {
                    try {
                        JSONObject param = new JSONObject();
                        param.put("userToken", token);
                        try {
                            // Same request and parsing as POST followed by login's onSuccess, done
                            // inline so the result is ready when join returns; only the bind map
                            // is refreshed, while the credentials and NIM session are left
                            // untouched.
                            HttpURLConnection conn =
                                    (HttpURLConnection) new URL(BASE_URL + "/app/search/yunxinInfo").openConnection();
                            conn.setRequestMethod("POST");
                            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                            conn.setRequestProperty("Accept", "application/json");
                            conn.setDoOutput(true);
                            conn.setDoInput(true);
                            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                            os.writeBytes(param.toString());
                            os.flush();
                            os.close();
                            try {
                                if (conn.getResponseCode() == 200) {
                                    InputStream responseStream = conn.getInputStream();
                                    // The \A delimiter matches only at the start of input, so
                                    // next() returns the whole body as one token; an empty body
                                    // gives an empty string, which the JSONObject constructor
                                    // rejects and the catch below prints.
                                    Scanner scanner = new Scanner(responseStream).useDelimiter("\\A");
                                    String responseString = scanner.hasNext() ? scanner.next() : "";
                                    JSONObject response = new JSONObject(responseString);
                                    LOG("yunxinInfo response code: " + response.optInt("code", -1), LingManagerLoggerLevel.VERBOSE);
                                    int code = response.has("code") ? response.getInt("code"): -1;
                                    JSONObject data = response.has("data") ? response.getJSONObject("data") : null;
                                    // Same success test as login, code 0 with both credential keys
                                    // present; otherwise the old map is kept and the lookup after
                                    // join finds nothing new.
                                    if (code == 0 && data != null && data.has("yunxinName") && data.has("yunxinPassword")) {
                                        bindRobots.clear();
                                        JSONArray bindList = data.getJSONArray("bindList");
                                        for (int i = 0; i < bindList.length(); i++) {
                                            JSONObject robot = (JSONObject)bindList.get(i);
                                            bindRobots.put(robot.getString("deviceId"), robot.getString("yunxinName"));
                                        }
                                    }
                                }
                            } finally {
                                conn.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            getBindRobots.start();
            try {
                // join waits for the fetch thread; if the wait is interrupted, the map is read
                // anyway, possibly before the refresh has finished.
                getBindRobots.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            nimID = bindRobots.get(robotID);
        }
        return nimID;
    }

    /**
     * Prints only when level is at or below loggerLevel: with loggerLevel INFO (3), a WARN (2)
     * message prints and a DEBUG (4) one is dropped. A level that passes the check but matches no
     * case, such as OFF (0), prints nothing.
     */
    public void LOG(String text, int level) {
        if (level > loggerLevel) {
            return;
        }
        switch (level) {
            case LingManagerLoggerLevel.ERROR:
                Log.e(TAG, text);
                break;
            case LingManagerLoggerLevel.WARN:
                Log.w(TAG, text);
                break;
            case LingManagerLoggerLevel.INFO:
                Log.i(TAG, text);
                break;
            case LingManagerLoggerLevel.DEBUG:
                Log.d(TAG, text);
                break;
            case LingManagerLoggerLevel.VERBOSE:
                Log.v(TAG, text);
                break;
        }
    }

    /**
     * Converts a JSONObject into nested Java collections; JSONObject.NULL yields an empty map
     * instead of an error.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();
        if(json != JSONObject.NULL) {
            retMap = toMap(json);
        }
        return retMap;
    }

    /**
     * Walks every key, turning nested arrays into lists and nested objects into maps recursively;
     * other values, including JSONObject.NULL, are stored as they are. For example, {a:[1,{b:2}]}
     * becomes a map whose a is a list holding 1 and a map {b=2}.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);
            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Array counterpart of toMap; the two recurse into each other, so any depth of nesting becomes
     * List and Map values with element order kept.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Returns the text before the last File.separator: a/b/c.txt gives a/b, c.txt with no
     * separator gives an empty string, and null or empty input comes back unchanged.
     */
    public static String getFolderName(String filePath) {
        if (isEmpty(filePath)) {
            return filePath;
        }
        int filePos = filePath.lastIndexOf(File.separator);
        return (filePos == -1) ? "" : filePath.substring(0, filePos);
    }

    /**
     * True only for a non-blank path that exists and is a directory; a path to a regular file
     * returns false.
     */
    public static boolean isFolderExist(String directoryPath) {
        if (isBlank(directoryPath)) {
            return false;
        }
        File dire = new File(directoryPath);
        return (dire.exists() && dire.isDirectory());
    }

    /**
     * Creates the parent folders of a file path, not the file itself: for a/b/c.txt it makes a/b.
     * It returns true if that folder already existed or mkdirs succeeded, and false when the path
     * has no folder part.
     */
    public static boolean makeFolders(String filePath) {
        String folderName = getFolderName(filePath);
        if (isEmpty(folderName)) {
            return false;
        }
        File folder = new File(folderName);
        return (folder.exists() && folder.isDirectory()) ? true : folder.mkdirs();
    }

    /**
     * Whitespace-only strings count as blank: three spaces are blank here but not empty for
     * isEmpty.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Callback for POST: onSuccess is delivered on the main thread with the parsed body, while
     * onFailure runs on POST's worker thread with the HTTP response message.
     */
    public interface LingManagerRequestCallback {
        void onSuccess(JSONObject response);
        void onFailure(Error error);
    }

    /**
     * Sends params as a JSON body to BASE_URL plus relativeUrl on a new thread and returns at
     * once. Only a 200 reply reaches onSuccess and other status codes reach onFailure; if
     * connecting, writing or parsing throws, the exception is printed and neither callback runs.
     */
    public static void POST(final String relativeUrl, final JSONObject params, final LingManagerRequestCallback callback) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn =
                            (HttpURLConnection) new URL(BASE_URL + relativeUrl).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                    os.writeBytes(params.toString());
                    os.flush();
                    os.close();
                    try {
                        // getResponseCode completes the request; the connection is disconnected in
                        // finally whether parsing succeeds or throws.
                        if (conn.getResponseCode() == 200) {
                            InputStream responseStream = conn.getInputStream();
                            Scanner scanner = new Scanner(responseStream).useDelimiter("\\A");
                            String responseString = scanner.hasNext() ? scanner.next() : "";
                            final JSONObject response = new JSONObject(responseString);
                            // Hands the parsed response to the main looper so callers may touch UI
                            // and SDK state; exceptions thrown by the callback are caught and
                            // printed so they do not escape the Handler.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        callback.onSuccess(response);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            callback.onFailure(new Error(conn.getResponseMessage()));
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Values of the int type extra on each broadcast; each constant names the event whose ext
     * payload is built above.
     */
    public static class LingManagerBroadcastType {
        public static final int SEND_NOTIFICATION_RESULT = 1000;
        public static final int RECEIVE_NOTIFICATION = 1001;
        public static final int CALL_RESULT = 1002;
        public static final int RESPONSE_RESULT = 1003;
        public static final int RECEIVE_CALL = 1004;
        public static final int RECEIVE_CALL_RESPONSE = 1005;
        public static final int CALL_ESTABLISHED = 1006;
        public static final int CALL_DISCONNECTED = 1007;
        public static final int RESPONSE_BY_OTHER = 1008;
        public static final int OPPOSITE_HANGUP = 1009;
    }

    /**
     * Ordered so that a larger number means more detail; LOG compares levels numerically against
     * loggerLevel, so OFF (0) suppresses every message.
     */
    public static class LingManagerLoggerLevel {
        public static final int OFF = 0;
        public static final int ERROR = 1;
        public static final int WARN = 2;
        public static final int INFO = 3;
        public static final int DEBUG = 4;
        public static final int VERBOSE = 5;
    }

}
