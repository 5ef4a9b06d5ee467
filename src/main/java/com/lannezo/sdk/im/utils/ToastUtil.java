package com.lannezo.sdk.im.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 短提示
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) return;
        Msg.t(context, text);
    }
}
