package com.lannezo.sdk.im.utils;

import android.content.Context;

/**
 * 应用包信息
 */
public class PackageUtil {

    public static int getAppVersionCode(Context context) {
        return Msg.getVersionCode(context);
    }
}
