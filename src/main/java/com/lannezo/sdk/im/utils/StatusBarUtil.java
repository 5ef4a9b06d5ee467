package com.lannezo.sdk.im.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏样式
 */
public class StatusBarUtil {

    /**
     * dark 为 true 时状态栏文字和图标用深色（需要 API 23）
     */
    public static void setStatusBarDarkMode(boolean dark, Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
