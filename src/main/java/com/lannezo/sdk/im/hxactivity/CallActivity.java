package com.lannezo.sdk.im.hxactivity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.utils.Msg;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.lannezo.sdk.im.hxwidget.MyChronometer;

/**
 * 通话界面的基类：音频设置、接听/拒接/挂断的消息处理与通话记录。
 * 子类设置 username、isInComingCall，并登记 callStateListener。
 */
public class CallActivity extends Activity {
    private static final String TAG = "CallActivity";
    protected static final int MSG_CALL_ANSWER = 2;
    protected static final int MSG_CALL_REJECT = 3;
    protected static final int MSG_CALL_END = 4;

    protected boolean isInComingCall;
    protected String username;
    protected String msgid;
    protected CallingState callingState = CallingState.CANCELLED;
    protected AudioManager audioManager;
    protected SoundPool soundPool;
    protected int streamID = -1;
    protected EMCallStateChangeListener callStateListener;
    protected MyChronometer chronometer;

    enum CallingState {
        CANCELLED, NORMAL, REFUSED, BEREFUSED, UNANSWERED, OFFLINE, NO_RESPONSE, BUSY, VERSION_NOT_SAME
    }

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_CALL_ANSWER:
                        EMClient.getInstance().callManager().answerCall();
                        break;
                    case MSG_CALL_REJECT:
                        callingState = CallingState.REFUSED;
                        EMClient.getInstance().callManager().rejectCall();
                        break;
                    case MSG_CALL_END:
                        EMClient.getInstance().callManager().endCall();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // 没有进行中的通话时直接关闭界面
                Log.e(TAG, "call action " + msg.what + " failed: " + e);
                saveCallRecord();
                finish();
            }
        }
    };

    /**
     * 无人应答超时后挂断
     */
    protected Runnable timeoutHangup = new Runnable() {
        @Override
        public void run() {
            callingState = CallingState.NO_RESPONSE;
            handler.sendEmptyMessage(MSG_CALL_END);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        handler.sendEmptyMessage(MSG_CALL_END);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timeoutHangup);
        if (callStateListener != null) {
            EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
        }
        if (soundPool != null) soundPool.release();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(false);
        super.onDestroy();
    }

    protected void openSpeakerOn() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        if (!audioManager.isSpeakerphoneOn()) audioManager.setSpeakerphoneOn(true);
    }

    protected void closeSpeakerOn() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        if (audioManager.isSpeakerphoneOn()) audioManager.setSpeakerphoneOn(false);
    }

    /**
     * 记一条通话记录（对方、方向、结束状态）到 DocHX 日志
     */
    protected void saveCallRecord() {
        Msg.f("DocHX", "CallRecord", "call " + msgid + " with " + username
                + (isInComingCall ? " incoming" : " outgoing") + " end as " + callingState);
    }

    /** The call is answered: the time starts counting. */
    protected void onAccepted() {
        callingState = CallingState.NORMAL;
        chronometer.setVisibility(View.VISIBLE);
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    /** Answered starts the time; disconnected stops it, saves the record and closes the screen. */
    protected void listenToCallState() {
        callStateListener = new EMCallStateChangeListener() {
            @Override
            public void onCallStateChanged(CallState callState, final CallError error) {
                switch (callState) {
                    case ACCEPTED:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onAccepted();
                            }
                        });
                        break;
                    case DISCONNECTED:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (error == CallError.REJECTED) {
                                    callingState = CallingState.BEREFUSED;
                                } else if (error == CallError.ERROR_BUSY) {
                                    callingState = CallingState.BUSY;
                                } else if (error == CallError.ERROR_UNAVAILABLE) {
                                    callingState = CallingState.OFFLINE;
                                } else if (error == CallError.ERROR_NORESPONSE) {
                                    callingState = CallingState.NO_RESPONSE;
                                }
                                chronometer.stop();
                                saveCallRecord();
                                finish();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
    }
}
