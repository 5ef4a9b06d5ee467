package com.lannezo.sdk.im.hxactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.sdk.im.hxwidget.MyChronometer;
import com.lannezo.sdk.im.manager.AccountManager;

import java.util.UUID;

/**
 * 语音通话中界面（extra: username, isComingCall）。来电在这里接听；去电进入时已接通，直接计时。
 * 可静音、切换免提、挂断；对方挂断后关闭。
 */
public class VoiceCallActivity extends CallActivity {
    private TextView tvState;
    private boolean isMute;
    private boolean isHandsfree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        username = getIntent().getStringExtra("username");
        isInComingCall = getIntent().getBooleanExtra("isComingCall", false);
        msgid = UUID.randomUUID().toString();
        setContentView(buildView());

        listenToCallState();
        closeSpeakerOn();
        if (isInComingCall) {
            tvState.setText("正在接通...");
            handler.sendEmptyMessage(MSG_CALL_ANSWER);
        } else {
            onAccepted();
        }
    }

    private View buildView() {
        int dp = (int) getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.parseColor("#333333"));
        root.setPadding(0, 96 * dp, 0, 48 * dp);

        TextView tvName = new TextView(this);
        tvName.setTextColor(Color.WHITE);
        tvName.setTextSize(22);
        tvName.setText(AccountManager.getInstance().getBabyInfo().name);
        root.addView(tvName);

        tvState = new TextView(this);
        tvState.setTextColor(Color.LTGRAY);
        tvState.setPadding(0, 12 * dp, 0, 0);
        root.addView(tvState);

        chronometer = new MyChronometer(this);
        chronometer.setTextColor(Color.WHITE);
        chronometer.setVisibility(View.INVISIBLE);
        root.addView(chronometer);

        LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(0, 0, 1);
        root.addView(new View(this), fill);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER);
        final Button btnMute = new Button(this);
        btnMute.setText("静音");
        btnMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMute = !isMute;
                audioManager.setMicrophoneMute(isMute);
                btnMute.setText(isMute ? "取消静音" : "静音");
            }
        });
        final Button btnSpeaker = new Button(this);
        btnSpeaker.setText("免提");
        btnSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHandsfree = !isHandsfree;
                if (isHandsfree) openSpeakerOn();
                else closeSpeakerOn();
                btnSpeaker.setText(isHandsfree ? "关闭免提" : "免提");
            }
        });
        Button btnHangup = new Button(this);
        btnHangup.setText("挂断");
        btnHangup.setTextColor(Color.WHITE);
        btnHangup.setBackgroundColor(Color.parseColor("#F44336"));
        btnHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(MSG_CALL_END);
            }
        });
        bar.addView(btnMute);
        bar.addView(btnSpeaker);
        bar.addView(btnHangup);
        root.addView(bar);
        return root;
    }

    @Override
    protected void onAccepted() {
        tvState.setText("通话中");
        super.onAccepted();
    }
}
