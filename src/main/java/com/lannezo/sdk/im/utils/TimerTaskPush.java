package com.lannezo.sdk.im.utils;

import com.lannezo.sdk.im.app.InitApi;

import java.util.TimerTask;

/**
 * 带 pushTime 的推送：到时仍没有报失败即告诉 pushListener 推送成功，并从 taskMap 移除
 */
public class TimerTaskPush extends TimerTask {
    private final String pushTime;

    public TimerTaskPush(String pushTime) {
        this.pushTime = pushTime;
    }

    @Override
    public void run() {
        InitApi.taskMap.remove(pushTime);
        if (InitApi.pushListener != null) {
            InitApi.pushListener.pushSuccess(true);
        }
    }
}
