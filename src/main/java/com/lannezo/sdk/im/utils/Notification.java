package com.lannezo.sdk.im.utils;

import android.content.Context;

/**
 * 通知栏入口，由 Task.notification(context) 创建
 */
public class Notification {
    private final Context context;

    public Notification(Context context) {
        this.context = context;
    }
}
