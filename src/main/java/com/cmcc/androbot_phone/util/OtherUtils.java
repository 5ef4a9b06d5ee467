package com.cmcc.androbot_phone.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class OtherUtils {

    /**
     * The form in which phone numbers and passwords are sent to the server: AESUtils.encrypt of
     * the value. Returns "" if encryption fails, so no plain value is ever sent.
     */
    public static String stringEncryption(String value) {
        try {
            return AESUtils.encrypt(value);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
