package com.lannezo.sdk.im.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的等待框：wStart 显示，wStop 关闭；须在 UI 线程调用
 */
public class UI {
    private static final UI ui = new UI();
    private ProgressDialog dialog;

    public static UI msg() {
        return ui;
    }

    public void wStart(Context context) {
        wStop();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        try {
            dialog = new ProgressDialog(context);
            dialog.setMessage("请稍候...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            // 非 Activity 的 context 无法显示窗口
            e.printStackTrace();
            dialog = null;
        }
    }

    public void wStop() {
        if (dialog == null) return;
        try {
            if (dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog = null;
    }
}
