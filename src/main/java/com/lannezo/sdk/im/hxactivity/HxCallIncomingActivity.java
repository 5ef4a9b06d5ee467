/*
 * Shows the incoming-call screen for a Hyphenate (EMClient) call, rings in a loop and lets the
 * user answer or reject. onCreate reads the caller username and call type from the Intent,
 * registers a call-state listener with the SDK call manager, and schedules the ring 300 ms later
 * on the shared handler. Answering picks VoiceCallActivity, VideoCallActivity or
 * MonitorCallActivity by call type, then unregisters the listener and finishes. Rejecting goes
 * through the SDK's rejectCall. A DISCONNECTED event shows a toast for the error and closes the
 * screen. onDestroy cancels pending handler work, releases the SoundPool and resets the audio
 * mode.
 */
package com.lannezo.sdk.im.hxactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.manager.AccountManager;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.ToastUtil;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;

/**
 * EMCallStateChangeListener 监听到有语音来电的activity ，接电话
 */
public class HxCallIncomingActivity extends Activity implements View.OnClickListener {
    private static String TAG = HxCallIncomingActivity.class.getSimpleName();
    private TextView call_type_text;
    private int call_type;// 0：语音 1：视频 2：对讲
    protected SoundPool soundPool;
    protected Ringtone ringtone;
    /**
     * Sample id returned by soundPool.load in onCreate and passed to soundPool.play when the ring
     * starts.
     */
    protected int outgoing;
    /**
     * Holds -1 until the delayed ring runs, then whatever playMakeCallSounds returned, which is -1
     * if play threw.
     */
    private int streamID = -1;
    private String username = null;//对方名字
    protected EMCallStateChangeListener callStateListener;
    private TextView call_txt_contact_num_incoming;
    protected AudioManager audioManager;
    /**
     * Set to true only after rejectCall returns without an exception, from either the back key or
     * the reject button.
     */
    protected boolean isRefused = false;
    /**
     * Created while the activity is constructed, so it binds to that thread's Looper and the
     * delayed ring runs there. onDestroy clears everything still queued on it.
     */
    private final Handler handler = new Handler();

    /**
     * Closes the screen when the phone's call state goes back to CALL_STATE_IDLE and ignores all
     * other states. The DISCONNECTED branch removes it from PhoneStateManager.
     */
    PhoneStateManager.PhoneStateCallback phoneStateCallback = new PhoneStateManager.PhoneStateCallback() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_incoming);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //set status bar transparent
        setTranslucentSystemUI();
        // These flags turn the screen on, show the activity over the keyguard and keep the display
        // awake, so the call is visible on a locked, sleeping device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        findViewById(R.id.call_btn_reject).setOnClickListener(this);// 挂机
        findViewById(R.id.call_answer).setOnClickListener(this);// 接听
        ImageView im_heard = (ImageView) findViewById(R.id.im_heard);
        // 图片
        if ("XB12".equals(Task.engine().getBoundHardWareType())) {
            setImage(R.drawable.lannezo_robo_sm, R.drawable.img_loading, R.drawable.anchor_head, im_heard);
        } else {
            setImage(R.drawable.lannezo_robo_hig, R.drawable.img_loading, R.drawable.anchor_head, im_heard);
        }

        call_type_text = (TextView) findViewById(R.id.call_type);//接听类型
        call_txt_contact_num_incoming = (TextView) findViewById(R.id.call_txt_contact_num_incoming);//来电显示名字
        // The displayed name comes from AccountManager's baby info, not from the username extra.
        call_txt_contact_num_incoming.setText(AccountManager.getInstance().getBabyInfo().name);
        // If the extras are missing, username stays null and call_type stays 0, so the call is
        // handled as voice.
        if (getIntent() != null) {
            if (getIntent().hasExtra("username")) {
                username = getIntent().getStringExtra("username");
            }
            if (getIntent().hasExtra("type")) {
                call_type = getIntent().getIntExtra("type", 0);
            }
        }
        // The listener is registered before the ring starts, so a DISCONNECTED that arrives while
        // ringing still closes the screen.
        addCallStateListener();
        // The pool allows one stream on the ring stream type. load is asynchronous, and the 300 ms
        // delay below gives the sample time to load before play is called.
        soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
        outgoing = soundPool.load(this, R.raw.em_outgoing, 1);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                streamID = playMakeCallSounds();
            }
        }, 300);

        // Types 2 and above leave the label's layout text unchanged.
        if (call_type == 0) {
            call_type_text.setText("邀请你进行语音聊天");
        } else if (call_type == 1) {
            call_type_text.setText("邀请你进行视频聊天");
        }
    }

    /**
     * Switches the audio mode to ringtone and turns the speaker on, then plays the loaded sample.
     * The arguments are 0.3 volume on each channel, priority 1, loop -1 (repeat until stopped) and
     * rate 1. Any exception yields -1. The loop ends when onDestroy releases the pool.
     */
    protected int playMakeCallSounds() {
        try {
            audioManager.setMode(AudioManager.MODE_RINGTONE);//设置铃声模式
            audioManager.setSpeakerphoneOn(true);//设置成外放
            int id = soundPool.play(outgoing, 0.3f, 0.3f, 1, -1, 1);
            return id;
        } catch (Exception e) {
            return -1;
        }
    }

    // 设置状态栏透明
    private void setTranslucentSystemUI() {
        // API 19 is the first level that has the translucent status and navigation flags, so older
        // devices keep the default bars.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    //设置图片
    private void setImage(int drawableId, int loading, int errorId, ImageView imageView) {
        // Loads the drawable through Glide, center-cropped with 10 px rounded corners. The loading
        // and error ids passed in are not applied to the request.
        Task.image(this).load(drawableId)
                .dontAnimate()
                .centerCrop()
                .transition(new DrawableTransitionOptions().crossFade())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(imageView);
    }

    @Override
    public void onBackPressed() {
        // The super call finishes the activity before rejectCall runs. If rejectCall throws,
        // finish is simply called again.
        super.onBackPressed();
        try {
            EMClient.getInstance().callManager().rejectCall();
            isRefused = true;
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // After a successful reject the screen stays open here. It closes when the listener's
        // DISCONNECTED branch runs or the activity is otherwise destroyed.
        if (id == R.id.call_btn_reject) {// 拒绝电话
            try {
                EMClient.getInstance().callManager().rejectCall();
                isRefused = true;
            } catch (Exception e) {
                finish();
            }
        } else if (id == R.id.call_answer) { // 接听电话
            callType(call_type);
        }
    }

    /**
     * When the client is not connected, each branch only shows a toast. The code after the switch
     * still unregisters the listener and finishes, so the call is neither answered nor rejected.
     * Any unknown type opens VoiceCallActivity with isComingCall set to false.
     */
    private void callType(int voice) {
        switch (voice) {
            case 0://语音通话
                if (!EMClient.getInstance().isConnected()) {// 没有接入聊天系统
                    Toast.makeText(HxCallIncomingActivity.this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
                } else {
                    // setFlags replaces all earlier flags with NO_ANIMATION, and addFlags then
                    // adds NEW_TASK. Only the voice branch disables the transition.
                    startActivity(new Intent(HxCallIncomingActivity.this, VoiceCallActivity.class).putExtra("username", username)
                            .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("isComingCall", true)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case 1://视频通话
                if (!EMClient.getInstance().isConnected()) {// 没有接入聊天系统
                    Toast.makeText(HxCallIncomingActivity.this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(HxCallIncomingActivity.this, VideoCallActivity.class).putExtra("username", username)
                            .putExtra("isComingCall", true)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case 2://视频对讲
                if (!EMClient.getInstance().isConnected()) {// 没有接入聊天系统
                    Toast.makeText(HxCallIncomingActivity.this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(HxCallIncomingActivity.this, MonitorCallActivity.class).putExtra("username", username)
                            .putExtra("isComingCall", true)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            default:
                if (!EMClient.getInstance().isConnected()) {// 没有接入聊天系统
                    Toast.makeText(HxCallIncomingActivity.this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(HxCallIncomingActivity.this, VoiceCallActivity.class).putExtra("username", username)
                            .putExtra("isComingCall", false)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
        }
        // Unregistering before finish leaves later call-state events to the activity just started,
        // so this screen does not close or show toasts for them. onDestroy repeats the removal.
        removeCallStateListener();
        finish();
    }

    void addCallStateListener() {
        callStateListener = new EMCallStateChangeListener() {

            @Override
            public void onCallStateChanged(CallState callState, final CallError error) {
                Log.e(TAG, "==onCallStateChanged==" + callState + "====" + error.toString());
                // The SDK may deliver these callbacks off the UI thread, so anything that touches
                // the UI is posted with runOnUiThread.
                switch (callState) {

                    case CONNECTING: // 正在连接对方
                        break;
                    case CONNECTED: // 双方已经建立连接
                        break;

                    case ACCEPTED: // 电话接通成功
                        Log.e(TAG, "addCallStateListener=========ACCEPTED");
                        break;
                    // Strings are resolved here and captured by the runnable. Each error maps to
                    // at most one toast, for example REJECTED shows st1 and ERROR_BUSY shows st4.
                    case DISCONNECTED: // 电话断了
                        final String st = getResources().getString(R.string.Refused);
                        final String st1 = getResources().getString(R.string.The_other_party_refused_to_accept);
                        final String st2 = getResources().getString(R.string.Connection_failure);
                        final String st3 = getResources().getString(R.string.The_other_party_is_not_online);
                        final String st4 = getResources().getString(R.string.The_other_is_on_the_phone_please);
                        final String st5 = getResources().getString(R.string.The_other_party_did_not_answer_new);
                        final String st6 = getResources().getString(R.string.hang_up);
                        final String st7 = getResources().getString(R.string.The_other_is_hang_up);
                        final String st8 = getResources().getString(R.string.did_not_answer);
                        final String st9 = getResources().getString(R.string.Has_been_cancelled);
                        final String st10 = getResources().getString(R.string.hang_up);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (error == CallError.REJECTED) {
                                    ToastUtil.show(HxCallIncomingActivity.this, st1);
                                } else if (error == CallError.ERROR_TRANSPORT) {
                                    ToastUtil.show(HxCallIncomingActivity.this, st2);
                                } else if (error == CallError.ERROR_UNAVAILABLE) {
                                    ToastUtil.show(HxCallIncomingActivity.this, st3);
                                } else if (error == CallError.ERROR_BUSY) {
                                    ToastUtil.show(HxCallIncomingActivity.this, st4);
                                } else if (error == CallError.ERROR_NORESPONSE) {
                                    ToastUtil.show(HxCallIncomingActivity.this, st5);
                                } else if (error == CallError.ERROR_LOCAL_SDK_VERSION_OUTDATED
                                        || error == CallError.ERROR_REMOTE_SDK_VERSION_OUTDATED) {
                                    // 版本不一致时不提示
                                } else {
                                    // Any other error, such as a local hang-up code, only writes a
                                    // log line.
                                    Log.e(TAG, "=fError========" + error.toString());
                                }
                                // All disconnect paths end the same way: drop the SDK listener,
                                // drop the phone-state callback, then finish.
                                removeCallStateListener();
                                PhoneStateManager.get(HxCallIncomingActivity.this).removeStateCallback(phoneStateCallback);
                                finish();
                            }
                        });

                        break;
                    case NETWORK_UNSTABLE: //网络不稳定
                        runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });

                        break;
                    default:
                        break;
                }

            }

        };
        // The same callStateListener instance must be kept in the field, because removal looks it
        // up by that reference.
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
    }

    /**
     * This can run up to three times (after answering, on DISCONNECTED and in onDestroy), so
     * removal has to tolerate a listener that is already gone.
     */
    void removeCallStateListener() {
        EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 300 ms ring runnable so it cannot call play on a pool released just
        // below.
        handler.removeCallbacksAndMessages(null);
        removeCallStateListener();
        if (soundPool != null)
            soundPool.release();

        if (ringtone != null && ringtone.isPlaying())
            ringtone.stop();
        // Resets the mode that playMakeCallSounds switched to ringtone and unmutes the microphone
        // before leaving.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(false);
    }

}
