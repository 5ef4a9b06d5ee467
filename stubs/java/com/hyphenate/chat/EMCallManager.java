// Stand-in for the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No media flows. An outgoing call reports CONNECTING and CONNECTED and then rings until it is ended;
 * a call made with the "autoaccept" extension (the robot answers those by itself) is ACCEPTED as
 * well. Ending or rejecting the call reports DISCONNECTED. States reach the listeners on the main
 * thread. receiveCall() stands for a call coming in; answering it reports ACCEPTED.
 */
public class EMCallManager {
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    volatile String peer;

    public String getIncomingCallBroadcastAction() {
        return "com.hyphenate.action.incomingcall";
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public void makeVoiceCall(String username) throws EMServiceNotReadyException {
        makeCall(username, null);
    }

    public void makeVideoCall(String username) throws EMServiceNotReadyException {
        makeCall(username, null);
    }

    public void makeVideoCall(String username, String ext) throws EMServiceNotReadyException {
        makeCall(username, ext);
    }

    private void makeCall(String username, String ext) throws EMServiceNotReadyException {
        if (!EMClient.getInstance().isConnected()) {
            throw new EMServiceNotReadyException(201, "User is not logged in");
        }
        if (TextUtils.isEmpty(username)) {
            throw new EMServiceNotReadyException(101, "illegal user name");
        }
        if (peer != null) {
            throw new EMServiceNotReadyException(801, "a call is in progress");
        }
        peer = username;
        report(CallState.CONNECTING);
        report(CallState.CONNECTED);
        if ("autoaccept".equals(ext)) {
            report(CallState.ACCEPTED);
        }
    }

    /** Stand-in hook: a voice or video call from this user comes in, announced by the incoming-call broadcast. */
    public void receiveCall(String from, boolean video) {
        peer = from;
        EMClient.getInstance().context.sendBroadcast(new Intent(getIncomingCallBroadcastAction())
                .putExtra("from", from).putExtra("type", video ? "video" : "voice").putExtra("to", EMClient.getInstance().getCurrentUser()));
    }

    public void answerCall() throws HyphenateException {
        checkCall();
        report(CallState.ACCEPTED);
    }

    public void rejectCall() throws HyphenateException {
        endCall();
    }

    public void endCall() throws HyphenateException {
        checkCall();
        peer = null;
        report(CallState.DISCONNECTED);
    }

    public void setSurfaceView(EMCallSurfaceView localSurface, EMCallSurfaceView oppositeSurface) {
    }

    public void pauseVoiceTransfer() throws HyphenateException {
        checkCall();
    }

    public void pauseVideoTransfer() throws HyphenateException {
        checkCall();
    }

    public void resumeVideoTransfer() throws HyphenateException {
        checkCall();
    }

    private void checkCall() throws HyphenateException {
        if (peer == null) {
            throw new HyphenateException(800, "no active call");
        }
    }

    private void report(final CallState state) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EMCallStateChangeListener listener : listeners) {
                    listener.onCallStateChanged(state, CallError.ERROR_NONE);
                }
            }
        });
    }
}
