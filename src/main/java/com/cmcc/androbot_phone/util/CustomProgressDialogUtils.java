/*
 * Holds one CustomProgressDialog in a static field and shows and dismisses it over an Activity.
 * Every show overload funnels into the four-argument showProgressDialog, which does nothing while
 * a dialog is already showing; the timer overloads also schedule a TimerTask that, after 30
 * seconds, posts to handler, whose handleMessage calls dismissProgressDialog.
 * dismissProgressDialog cancels any pending timer, dismisses the dialog only when its base context
 * is a live Activity and it is showing, and always clears the static reference so the next show
 * builds a new dialog.
 */
package com.cmcc.androbot_phone.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.cmcc.androbot_phone.widget.CustomProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

public class CustomProgressDialogUtils {
    private static CustomProgressDialog customProgressDialog;
    private static Timer timer;
    private static TimerTask timerTask;
    public static void showProgressDialog(Context context) {
        showProgressDialog(context, "加载中...");
    }

    public static void showProgressDialog(Context context, String msg) {
        showProgressDialog(context, msg, true);
    }

    public static void showProgressDialogNotCancel(Context context) {
        showProgressDialogNotCancel(context, "加载中...");
    }

    public static void showProgressDialogNotCancel(Context context, String msg) {
        showProgressDialog(context, msg, false);
    }

    public static void showTimerProgressDialog(Context context) {
        showTimerProgressDialog(context, "加载中...");
    }

    public static void showTimerProgressDialog(Context context, String msg) {
        showTimerProgressDialog(context, msg, true);
    }

    public static void showTimerProgressDialog(Context context, String msg, Boolean isCancel) {
        showProgressDialog(context, msg, true,true);
    }

    public static void showProgressDialog(Context context, String msg, Boolean isCancel) {
        showProgressDialog(context, msg, isCancel,false);
    }
    public static void showProgressDialog(Context context, String msg, Boolean isCancel,boolean isDelayDimss) {
        // A second call while one is visible is dropped, including its message and flags.
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            return;
        }

        if (context != null) {
            // The context must be an Activity; any other Context type fails this cast.
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing()) {
                 if(isDelayDimss){
                     // An earlier pending dismissal is cancelled first so it cannot close this new
                     // dialog early, and a fresh Timer is built because a cancelled Timer cannot
                     // schedule again.
                     destroyTimer();
                     initTimer();
                     timer.schedule(timerTask,30000);//30s 后消失
                 }
                customProgressDialog = new CustomProgressDialog(context, msg);
                customProgressDialog.setCancelable(isCancel);
                customProgressDialog.setCanceledOnTouchOutside(false); // 设置点击屏幕其他地方不能取消dialog
                Window window = customProgressDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Makes the dialog window 80% opaque.
                lp.alpha = 0.8f;
                window.setAttributes(lp);
                customProgressDialog.show();
            }
        }
    }

    /**
     * Created during class initialization, so it delivers to the Looper of the thread that first
     * loads this class; the Timer thread only posts a message here and never touches the dialog
     * itself.
     */
    private static Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
        }

    };

    public static void dismissProgressDialog() {
        destroyTimer();
        if (customProgressDialog != null) {
            final Context context = customProgressDialog.getContext();
            Activity activity = null;
            // Only one wrapper level is unwrapped; if the base context is not an Activity, the
            // dialog is not dismissed, only forgotten.
            if (context instanceof ContextWrapper) {
                ContextWrapper wrapper = (ContextWrapper) context;
                Context baseContext = wrapper.getBaseContext();
                if (baseContext instanceof Activity) {
                    activity = (Activity) baseContext;
                }
            }

            if (activity != null && !activity.isFinishing() && customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            customProgressDialog = null;
        }
    }

    private static void initTimer(){
        timer=new Timer();
        timerTask=new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
    }
    private static void destroyTimer(){
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        if(timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }
    }
    /**
     * False when no dialog is held.
     */
    public static boolean isShow(){
        if(customProgressDialog!=null){
            return customProgressDialog.isShowing();
        }
        return false;

    }
}
