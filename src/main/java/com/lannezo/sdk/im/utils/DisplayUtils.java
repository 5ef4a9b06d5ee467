package com.lannezo.sdk.im.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtils {

    public static float dp2px(Context context, float dp) {
        return Msg.dp2px(context, dp);
    }
}
