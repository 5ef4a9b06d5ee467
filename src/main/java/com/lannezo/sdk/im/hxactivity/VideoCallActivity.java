package com.lannezo.sdk.im.hxactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lannezo.sdk.im.hxwidget.MyChronometer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.media.EMCallSurfaceView;

import java.util.UUID;

/**
 * 视频通话中界面（extra: username, isComingCall）：对方画面全屏、本地画面在右上角。
 * 来电在画面就绪后接听；去电进入时已接通。挂断或对方挂断后关闭。
 */
public class VideoCallActivity extends CallActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        username = getIntent().getStringExtra("username");
        isInComingCall = getIntent().getBooleanExtra("isComingCall", false);
        msgid = UUID.randomUUID().toString();

        int dp = (int) getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        EMCallSurfaceView oppositeSurface = new EMCallSurfaceView(this, null);
        root.addView(oppositeSurface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        EMCallSurfaceView localSurface = new EMCallSurfaceView(this, null);
        FrameLayout.LayoutParams localLp = new FrameLayout.LayoutParams(120 * dp, 160 * dp, Gravity.TOP | Gravity.END);
        localLp.setMargins(0, 24 * dp, 12 * dp, 0);
        root.addView(localSurface, localLp);

        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        chronometer = new MyChronometer(this);
        chronometer.setTextColor(Color.WHITE);
        chronometer.setVisibility(View.INVISIBLE);
        bottom.addView(chronometer);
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
        bottom.addView(btnHangup);
        FrameLayout.LayoutParams bottomLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        bottomLp.bottomMargin = 48 * dp;
        root.addView(bottom, bottomLp);
        setContentView(root);

        listenToCallState();
        openSpeakerOn();
        EMClient.getInstance().callManager().setSurfaceView(localSurface, oppositeSurface);
        if (isInComingCall) {
            handler.sendEmptyMessage(MSG_CALL_ANSWER);
        } else {
            onAccepted();
        }
    }
}
