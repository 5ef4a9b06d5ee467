package com.lannezo.sdk.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Collection;

/**
 * 页面之间传参（固定的 extra 键）与常用换算
 */
public class Util {
    private static final String KEY_INT_1 = "key_int_1";
    private static final String KEY_STRING_1 = "key_string_1";
    private static final String KEY_STRING_2 = "key_string_2";
    private static final String KEY_STRING_3 = "key_string_3";
    private static final String KEY_SERIALIZABLE_1 = "key_serializable_1";

    public static void putInteger1(Intent intent, int value) {
        intent.putExtra(KEY_INT_1, value);
    }

    public static void putString1(Intent intent, String value) {
        intent.putExtra(KEY_STRING_1, value);
    }

    public static void putString2(Intent intent, String value) {
        intent.putExtra(KEY_STRING_2, value);
    }

    public static void putString3(Intent intent, String value) {
        intent.putExtra(KEY_STRING_3, value);
    }

    public static void putSerializable1(Intent intent, Serializable value) {
        intent.putExtra(KEY_SERIALIZABLE_1, value);
    }

    /**
     * 没有传值时为 -1
     */
    public static int getInt1(Activity activity) {
        return activity.getIntent().getIntExtra(KEY_INT_1, -1);
    }

    public static String getString1(Activity activity) {
        return activity.getIntent().getStringExtra(KEY_STRING_1);
    }

    public static String getString2(Activity activity) {
        return activity.getIntent().getStringExtra(KEY_STRING_2);
    }

    public static String getString3(Activity activity) {
        return activity.getIntent().getStringExtra(KEY_STRING_3);
    }

    public static Serializable getSerializable1(Activity activity) {
        return activity.getIntent().getSerializableExtra(KEY_SERIALIZABLE_1);
    }

    public static int dip2px(Context context, float dip) {
        return (int) (Msg.dp2px(context, dip) + 0.5f);
    }

    public static int getWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
