// Stand-in for the NetEase NIM AVChat SDK, which no registry serves.
package com.netease.nimlib.sdk.avchat;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No media flows. A call placed while logged in to NIM gets a chat id and rings until it is hung up;
 * no callee answers, and a call comes in only when the service side hands one to receiveCall, which
 * keeps it as the current call. Accepting succeeds for the current call's chat id only. Observers
 * are kept.
 */
public class AVChatManager {
    private static final int CODE_NOT_LOGGED_IN = 1000;
    private static final int CODE_NO_SUCH_CALL = 404;
    private static final AVChatManager instance = new AVChatManager();

    private final List<Observer<AVChatData>> incomingCallObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCalleeAckEvent>> calleeAckObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatOnlineAckEvent>> onlineAckObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUpObservers = new CopyOnWriteArrayList<>();
    private final List<AVChatStateObserverLite> stateObservers = new CopyOnWriteArrayList<>();
    private long lastChatId;
    private AVChatData currentCall;

    public static AVChatManager getInstance() {
        return instance;
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        update(incomingCallObservers, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        update(calleeAckObservers, observer, register);
    }

    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register) {
        update(onlineAckObservers, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        update(hangUpObservers, observer, register);
    }

    public void observeAVChatState(AVChatStateObserverLite observer, boolean register) {
        update(stateObservers, observer, register);
    }

    public boolean enableRtc() {
        return true;
    }

    public boolean disableRtc() {
        return true;
    }

    public void setSpeaker(boolean on) {
    }

    public synchronized void call2(String account, AVChatType callType, AVChatNotifyOption option,
                                   AVChatCallback<AVChatData> callback) {
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            callback.onFailed(CODE_NOT_LOGGED_IN);
        } else if (TextUtils.isEmpty(account)) {
            callback.onFailed(CODE_NO_SUCH_CALL);
        } else {
            currentCall = new AVChatData(++lastChatId, account, callType, option == null ? null : option.extendMessage);
            callback.onSuccess(currentCall);
        }
    }

    /** The service side: keeps an incoming call as the current call and hands it to the incoming-call observers. */
    public void receiveCall(AVChatData call) {
        synchronized (this) {
            currentCall = call;
        }
        for (Observer<AVChatData> observer : incomingCallObservers) {
            observer.onEvent(call);
        }
    }

    /** The call placed or received and not yet hung up, or null. */
    public synchronized AVChatData getCurrentCall() {
        return currentCall;
    }

    public synchronized void accept2(long chatId, AVChatCallback<Void> callback) {
        if (isCurrent(chatId)) {
            callback.onSuccess(null);
        } else {
            callback.onFailed(CODE_NO_SUCH_CALL);
        }
    }

    public synchronized void hangUp2(long chatId, AVChatCallback<Void> callback) {
        if (isCurrent(chatId)) {
            currentCall = null;
            callback.onSuccess(null);
        } else {
            callback.onFailed(CODE_NO_SUCH_CALL);
        }
    }

    private boolean isCurrent(long chatId) {
        return currentCall != null && currentCall.getChatId() == chatId;
    }

    private static <T> void update(List<T> observers, T observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }
}
