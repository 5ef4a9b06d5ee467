/*
 * Static Android helpers for user feedback and small utilities: dialogs, toasts, snackbars, Logcat
 * and file logging, time formatting, screen and orientation control, version lookup, recursive
 * delete and MD5 hex digests. The dialog overloads w and ws fill in default button texts and
 * listeners, then pass everything to one eleven-argument w that builds, sizes and shows an
 * AlertDialog. The context-free toast, syncT and vibrate helpers use the static ctx, and syncT
 * also uses the Toast t, so init must run before them. exitThis is shared state between
 * consecutive t_exit calls and drives a press-twice-to-exit pattern. The other helpers keep no
 * state and can be called in any order.
 */
package com.lannezo.sdk.im.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.librarys.loglib.Toast;
import com.lannezo.sdk.im.task.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.DriverManager;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具：弹窗、提示、日志、时间等
 */
public class Msg {

    /**
     * Log tag used by this class's own error and debug messages.
     */
    private static final String TAG = "Msg";
    /**
     * File logging switch read by saveInfo2File; when false, that method returns the file name
     * without writing anything.
     */
    private static final boolean isUseFileLog = true;// 是否使用文件日志
    /**
     * Copied from the log library's Toast so callers can pass a duration to tt without importing
     * that class.
     */
    public static int LENGTH_LONG = Toast.LENGTH_LONG;
    public static int LENGTH_SHORT = Toast.LENGTH_SHORT;
    /**
     * Second-precision file-name stamp, used by saveInfo2File when byTime is false, so each new
     * second opens a new log file.
     */
    @SuppressLint("SimpleDateFormat")
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * Process-wide context for the context-free helpers; setContext keeps the first non-null value
     * and ignores all later ones.
     */
    private static Context ctx;
    /**
     * Set by the first intercepted t_exit call and cleared after three seconds or on exit; a
     * second call inside that window exits.
     */
    static boolean exitThis;
    /**
     * Day-precision file-name stamp, used by saveInfo2File when byTime is true, so all entries of
     * one day share a file.
     */
    @SuppressLint("SimpleDateFormat")
    private static DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Created lazily on the first getAvengersIconUrl call and reused afterwards.
     */
    private static Random random;
    /**
     * Default dialog title, used by w_exit.
     */
    private static String title = "提示";

    /**
     * Must run before syncT, since it creates the shared Toast t that syncT changes; a second call
     * leaves both ctx and t as they were.
     */
    public static void init(Context context) {
        setContext(context);
        if (t == null) t = Toast.makeText(Msg.ctx, "", Toast.LENGTH_SHORT);
    }

    /**
     * Only the first non-null context is stored, so a later call cannot replace it.
     */
    public static void setContext(Context context) {
        if (ctx == null) Msg.ctx = context;
    }

    //----------------软件盘的相关操作--------------------
    public static void changeSoftInput(final boolean isShow, final View view) {
        // With a null view there is no window or input manager to use, so the call only logs and
        // returns.
        if (view == null) {
            Log.e(TAG, "changeSoftInput error: view is null...");
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, usually the main thread.
        Handler handler = new Handler();
        // The 100 ms delay gives the view time to be attached and focused; showing the keyboard
        // before that usually has no effect.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMM = (InputMethodManager) view.getContext().getSystemService("input_method");
                if (isShow) {
                    inputMM.showSoftInput(view, 0);
                } else {
                    // Hiding uses the window token of the activity's focused view, not the given
                    // view; a non-Activity context or no focused view throws, which is caught and
                    // printed.
                    Context context = view.getContext();
                    try {
                        inputMM.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, 100);

    }

    //-----------------弹出窗口样式------------------

    public static void w(Context c, String msg) {
        // Message-only dialog: no title, and a single default positive button with no listener.
        w(c, msg, null, null);
    }

    /**
     * Resolves the string resource with c and then shows it as a message-only dialog.
     */
    public static void w(Context c, int resId) {
        w(c, c.getString(resId));
    }

    public static void w(Context c, String msg, String title) {
        w(c, msg, title, null);
    }

    /**
     * One positive button; a null listener still gives a button, which just closes the dialog.
     */
    public static void w(Context c, String msg, String title,
                         DialogInterface.OnClickListener lisner) {
        w(c, msg, title, lisner, null, "确定", null, false);
    }

    /**
     * Same as the single-button form, but with a custom positive text; the main builder uses that
     * text only when lisner is not null.
     */
    public static void w(Context c,String msg,String title,String positiveStr,
                         DialogInterface.OnClickListener lisner){
        w(c,msg,title,lisner,null,positiveStr,null,false);
    }


    /**
     * Empty overload; calling it shows nothing.
     */
    public static void w() {
    }

    /**
     * The dialog's confirm button ends the caller: it finishes an Activity or stops a Service; any
     * other context is left running.
     */
    public static void w_exit(final Context context, String msg) {
        w(context, msg, title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                } else if (context instanceof Service) {
                    ((Service) context).stopSelf();
                }
            }
        });
    }


    /**
     * Two buttons with the default confirm and cancel texts; the dialog cannot be dismissed with
     * Back or an outside touch.
     */
    public static void w(Context c, String msg, String title,
                         DialogInterface.OnClickListener lisner1,
                         DialogInterface.OnClickListener lisner2) {
        w(c, msg, title, lisner1, lisner2, "确定", "取消", false);
    }

    public static void w(Context c, String msg, String title,
                         DialogInterface.OnClickListener lisner1,
                         DialogInterface.OnClickListener lisner2, boolean canCancel) {
        w(c, msg, title, lisner1, lisner2, "确定", "取消", canCancel);
    }

    /**
     * Passes no neutral listener or text, so no neutral button is added, and alertBox false keeps
     * the dialog in the activity window.
     */
    public static void w(Context c, String msg, String title,
                         DialogInterface.OnClickListener lisner1,
                         DialogInterface.OnClickListener lisner2, String confirm,
                         String cancel, boolean canCancel) {
        w(c, msg, title, lisner1, lisner2, null, confirm, cancel, null, canCancel, false);
    }

    /**
     * Main dialog builder; every w and ws overload ends here. The title is set only when it is not
     * empty. The negative and neutral buttons appear only when their texts are not empty. The
     * positive button is always added.
     */
    public static void w(Context c, String msg, String title,
                         final DialogInterface.OnClickListener lisner1,
                         final DialogInterface.OnClickListener lisner2,
                         final DialogInterface.OnClickListener lisner3, String confirm,
                         String cancel, String neu, boolean canCancel, boolean alertBox) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c,R.style.AppThemeDialog);
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        builder.setMessage(msg);
        // The custom confirm text is used only when there is also a listener; otherwise the button
        // reads the default confirm text. For example confirm set but lisner1 null gives a
        // default-labelled button.
        if (lisner1 == null || TextUtils.isEmpty(confirm))
            builder.setPositiveButton("确定", lisner1);
        else
            builder.setPositiveButton(confirm, lisner1);
        if (!TextUtils.isEmpty(cancel))
            builder.setNegativeButton(cancel, lisner2);
        if (!TextUtils.isEmpty(neu))
            builder.setNeutralButton(neu, lisner3);
        AlertDialog dialog = builder.create();
        // An overlay window type lets the dialog appear without an activity window; on Android O
        // and later only TYPE_APPLICATION_OVERLAY is accepted, so older releases use
        // TYPE_SYSTEM_ALERT.
        if (alertBox) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        // The cast means c must be an Activity even for alert boxes. The width is the screen width
        // minus 60 dp, for example 1080 px - 180 px = 900 px at density 3.
        dialog.getWindow().setLayout(Util.getWidth((Activity) c)
                - Util.dip2px(c, 60), ViewGroup.LayoutParams.WRAP_CONTENT);// 设置宽度
        dialog.setCancelable(canCancel);
        dialog.show();
    }

    /**
     * 自定义布局的拨打电话对话框
     */
    public static void wCustomPhone(final Context c, String msgString, View.OnClickListener sure,
                                    View.OnClickListener update, View.OnClickListener find) {
        // show() is called before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(c,R.style.AppThemeDialog).create();
        dialog.show();
        View view = LayoutInflater.from(c).inflate(R.layout.dialog_call_phone, null, false);
        TextView msg = (TextView) view.findViewById(R.id.tv_msg);
        msg.setText(msgString);
        dialog.setContentView(view);
        // The tv_cancel view gets the update listener and tv_update gets find, so the listener
        // order differs from the view ids.
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(update);
        TextView sin = (TextView) view.findViewById(R.id.tv_sure);
        sin.setOnClickListener(sure);
        TextView u = (TextView) view.findViewById(R.id.tv_update);
        u.setOnClickListener(find);
        dialog.setCancelable(false);

        // Each clickable view carries the dialog as its tag; since the dialog cannot be cancelled,
        // the listeners must close it through that tag.
        cancel.setTag(dialog);
        sin.setTag(dialog);
        u.setTag(dialog);

        Window dialogWindow = dialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The width is 90% of the default display width, for example 1080 px * 0.9 = 972 px, and
        // the dialog is centred.
        p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p); // 设置生效
    }


    /**
     * Same as w but with alertBox true, so the dialog uses an overlay window type and can be shown
     * over other apps when overlay drawing is allowed.
     */
    public static void ws(Context c, String msg, String title,
                          String confirm, String cancel,
                          DialogInterface.OnClickListener lisner1,
                          DialogInterface.OnClickListener lisner2, boolean canCancel) {
        w(c, msg, title, lisner1, lisner2, null, confirm, cancel, null, canCancel, true);
    }

    public static void ws(Context c, String msg, String title,
                          DialogInterface.OnClickListener lisner1,
                          DialogInterface.OnClickListener lisner2) {
        ws(c, msg, title, "确定", "取消", lisner1, lisner2, false);
    }


    /**
     * System-alert dialog for a text message, with reply and dismiss buttons.
     */
    public static void wsAlarmForText(Context c, String msg, String title,
                                      DialogInterface.OnClickListener lisner1,
                                      DialogInterface.OnClickListener lisner2) {
        ws(c, msg, title, "去回复Ta", "消除", lisner1, lisner2, false);
    }


    /**
     * System-alert dialog with listen and close buttons.
     */
    public static void wsAlarmForPet(Context c, String msg, String title,
                                     DialogInterface.OnClickListener lisner1,
                                     DialogInterface.OnClickListener lisner2) {
        ws(c, msg, title, "去听听", "关闭", lisner1, lisner2, false);
    }


    /**
     * v must contain an EditText with id et_text, or the findViewById result is null and the next
     * line throws.
     */
    public static void wsEditorPhone(Context c, String title, String sendMsg, String editTip,
                                     View.OnClickListener lsn, View v, boolean canCancel) {
        // The positive button gets a null listener here and its real listener after show(); a
        // listener set directly on the Button keeps the dialog from closing on its own after the
        // click.
        AlertDialog dialog = new AlertDialog
                .Builder(c)
                .setTitle(title)//标题
                .setPositiveButton(editTip, null)
                .setNegativeButton(R.string.cancel, null)
                .setView(v)
                .create();
        final EditText et = (EditText) v.findViewById(R.id.et_text);
        et.setHint(sendMsg);
        dialog.setCancelable(canCancel);
        dialog.show();
        // getButton returns the button only after show() has created it, so this has to follow
        // dialog.show().
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The tag under R.id.et_text holds the trimmed current text and the plain tag holds the
        // dialog, so lsn can read the input and dismiss the dialog.
        positiveButton.setTag(R.id.et_text, et.getText().toString().trim());
        positiveButton.setTag(dialog);
        positiveButton.setOnClickListener(lsn);
        // The watcher callback refreshes the text tag on each change, so the listener sees what is
        // in the field when it is clicked, not what was there at show time.
        TextWatcherUtil.addPhoneNumberTextWatcher(et, new TextWatcherUtil.Callback() {
            @Override
            public void callback() {
                positiveButton.setTag(R.id.et_text, et.getText().toString().trim());
            }
        });
    }

    /**
     * Update prompt shown as an overlay window, so it can appear without a foreground activity;
     * cancellisn must not be null, since the Back handler calls it directly.
     */
    public static void wsUpdate(Context context, String msg, String title,
                                DialogInterface.OnClickListener updatelisn,
                                final DialogInterface.OnClickListener cancellisn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title) // 标题
                .setMessage(msg) // 显示内容
                .setPositiveButton("立刻升级", updatelisn)// 设置“确定”按钮和监听
                // 设置“取消”按钮
                .setNegativeButton("稍后再说", cancellisn);
        final AlertDialog updateDialog = builder.create();
        Window window = updateDialog.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);// 系统警告窗口
        }
        // Back is routed to cancellisn with a null dialog and a which value of 1, so that listener
        // must accept a null dialog argument.
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancellisn.onClick(null, 1);
                    if (updateDialog.isShowing()) {
                        updateDialog.dismiss();
                    }
                }
                // Returning false leaves the key unconsumed, so the dialog's own Back handling
                // still runs after this handler.
                return false;
            }

        });
        updateDialog.show();// 显示型号更新的窗口
    }

    // ---------------------------------------------------

    /**
     * 使用 Snackbar 显示通知
     *
     * @param msg
     * @param v
     */
    public static void s(String msg, View v) {
        // A Snackbar needs a view whose parent chain can be searched for a container; a null view
        // or empty message is only logged, and any other failure is caught.
        try {
            if (v == null) {
                Log.e(TAG, "the context is null");
                return;
            }
            if (TextUtils.isEmpty(msg)) {
                Log.e(TAG, "the msg is null");
                return;
            }
            Snackbar.make(v, msg, Snackbar.LENGTH_SHORT).show();
            Log.d(TAG, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wraps the detail text into a fixed data-error message and shows it with t(String).
     */
    public static void serverErrorT(String s) {
        t(String.format("数据异常,%s,请稍后重试", s));
    }

    /**
     * Fixed network-error toast, shown through t(String) with the same checks.
     */
    public static void netErrorT() {
        t("网络异常,请稍后重试");
    }


    /**
     * 通知使用 toast 通知
     *
     * @param msg
     */

    public static void t(final String msg) {
        // Order of checks: no context, another app's activity on top (from checkUI), then an empty
        // message; each one logs and returns before any toast.
        try {
            if (ctx == null) {
                Log.e(TAG, "the context is null");
                return;
            }
            if (checkUI(ctx)) {
                Log.e(TAG, "the context is outside");
                return;
            }
            if (TextUtils.isEmpty(msg)) {
                Log.e(TAG, "the msg is null");
                return;
            }
            // Toast display is posted to the UI thread through the task engine, so this form can
            // be called from any thread.
            Task.engine().runUIThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, LENGTH_SHORT);
                    Toast.show();
                }
            });
            Log.d(TAG, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike t(String), the toast is not posted to the UI thread here, so this form runs on the
     * calling thread. A resource id of zero or below is refused before lookup.
     */
    public static void t(int id) {
        try {
            if (ctx == null) {
                Log.e(TAG, "the context is null");
                return;
            }
            if (checkUI(ctx)) {
                Log.e(TAG, "the context is outside");
                return;
            }
            if (id <= 0) {
                Log.e(TAG, "the msgId <= 0");
                return;
            }
            String msg = ctx.getString(id);
            if (TextUtils.isEmpty(msg)) {
                Log.e(TAG, "the resId is null:" + id);
                return;
            }
            Toast.makeText(ctx, msg, LENGTH_SHORT);
            Toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared toast created by init; only syncT uses it.
     */
    static Toast t;

    /**
     * Updates the text of the toast created in init; if init has not run, t is null and this
     * throws.
     */
    public static void syncT(String msg) {
        t.setText(msg);
        Toast.show();
    }

    /**
     * Returns true when the top task's activity belongs to another package than ctx. A
     * SecurityException counts as not outside; other exceptions reach the caller's catch.
     */
    private static boolean checkUI(Context c) {
        boolean isOutside = false;
        try {
            ActivityManager am = (ActivityManager) c
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) asks only for the frontmost task; its topActivity package is
            // compared with this app's package.
            ComponentName componentName = am.getRunningTasks(1).get(0).topActivity;
            if (componentName != null) {
                isOutside = !componentName.getPackageName().equals(ctx.getPackageName());
                String name = componentName.getPackageName();
                Log.d("system", "the am package:" + name);
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return isOutside;

    }

    /**
     * Shows on the calling thread with the given context; there are no null or outside-app checks,
     * unlike the ctx-based t(String).
     */
    public static void t(Context c, String msg) {
        Toast.makeText(c, msg, LENGTH_SHORT);
        Toast.show();
    }

    public static void t(Context c, int msgResId) {
        Toast.makeText(c, msgResId, LENGTH_SHORT);
        Toast.show();
    }

    public static void tl(Context c, String msg) {
        Toast.makeText(c, msg, LENGTH_LONG);
        Toast.show();
    }

    /**
     * time is passed through as the duration, normally LENGTH_SHORT or LENGTH_LONG.
     */
    public static void tt(Context c, String msg, int time) {
        Toast.makeText(c, msg, time);
        Toast.show();
    }

    /**
     * Press-twice-to-exit: with intercept true, the first call only shows msg and opens a 3000 ms
     * window; a second call inside it, or any call with intercept false, finishes the Activity or
     * stops the Service.
     */
    public static void t_exit(final Context c, String msg, boolean intercept, Handler handler) {
        if (intercept && !exitThis) {
            t(c, msg);
            exitThis = true;
            // handler must not be null when intercept is true; its delayed task clears exitThis,
            // so the window closes three seconds after the first press.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitThis = false;
                }
            }, 3000);
        } else {
            if (c instanceof Activity) {
                ((Activity) c).finish();
            } else if (c instanceof Service) {
                ((Service) c).stopSelf();
            }
            exitThis = false;
        }
    }

    /**
     * Exit is intercepted when the field has text or a top compound drawable (index 1 of left,
     * top, right, bottom); an empty, plain field exits on the first call.
     */
    public static void t_msg_exit(Context context, EditText et, Handler handler) {
        t_exit(context, "您正在输入信息，请再次点击返回退出，您正在编写的消息将不会保存~",
                et.getText().toString().length() > 0 || et.getCompoundDrawables()[1] != null, handler);
    }


    /**
     * log 输出方法
     *
     * @param msg
     */
    public static void l(String msg) {
        // Logs at debug level with the fixed tag "msg".
        l("msg", msg);
    }

    /**
     * ld and ll both log at debug level, the same as l(tag, msg).
     */
    public static void ld(String tag, String msg) {
        l(tag, msg);
    }

    public static void ll(String tag, String msg) {
        l(tag, msg);
    }

    public static void l(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Error-level Logcat output with the caller's tag.
     */
    public static void le(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void li(String tag, String msg) {
        Log.i(tag, msg);
    }


    /**
     * 测试用机制，往文件记录日志
     *
     * @param msg
     */
    public static void f(String msg) {
        // Appends msg to the day file in folder MyInfo with tag info (my-info-yyyy-MM-dd.log),
        // then logs it to Logcat.
        saveInfo2File("MyInfo", "info", msg, true);
        l(msg);
    }

    /**
     * The toast shows the bare message; the file entry gets an HH-mm-ss prefix. Concatenating with
     * "" turns a null message into the text "null".
     */
    public static void ft(String msg) {
        t("" + msg);
        f(getSimpleTime() + ":" + msg);
    }

    /**
     * Appends msg unchanged to the day file in dir with file tag fileName, without a time prefix.
     */
    public static void fd(String dir, String fileName, String msg) {
        saveInfo2File(dir, fileName, msg, true);
    }

    /**
     * The first argument goes to saveInfo2File as the folder and the second as the file tag, so
     * fileCode names the folder and dir names the file.
     */
    public static void f(String fileCode, String dir, String msg) {
        saveInfo2File(fileCode, dir, getSimpleTime() + ":" + msg, true);
    }

    /**
     * byTime false gives a second-stamped file name, so calls in different seconds write to
     * different files.
     */
    public static void ft(String fileCode, String dir, String msg) {
        saveInfo2File(fileCode, dir, getSimpleTime() + ":" + msg, false);
    }

    /**
     * Same as f(fileCode, dir, msg): a time-prefixed line in that day's file.
     */
    public static void ftd(String fileCode, String dir, String msg) {
        saveInfo2File(fileCode, dir, getSimpleTime() + ":" + msg, true);
    }

    /**
     * Appends to the day file in folder MyDebug with tag debug, without a time prefix.
     */
    public static void fDebugCrash(String msg) {
        saveInfo2File("MyDebug", "debug", msg, true);
    }

    /**
     * Current time of day as HH-mm-ss, used as the prefix of file log entries.
     */
    public static String getSimpleTime() {
        return getSimpleData(System.currentTimeMillis(), "HH-mm-ss");
    }

    public static String getSimpleData() {
        return getSimpleData(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    public static String getSimpleDataTime() {
        return getSimpleData(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");
    }

    public static String getSimpleDataTime(long millis) {
        return getSimpleData(millis, "yyyy-MM-dd-HH-mm-ss");
    }

    /**
     * Despite the name, this returns only the time of day (HH-mm-ss) of millis, not the date.
     */
    public static String getSimpleData(long millis) {
        return getSimpleData(millis, "HH-mm-ss");
    }

    public static String getSimpleData2() {
        return getSimpleData(System.currentTimeMillis(), "yyyy.MM.dd");
    }

    /**
     * Builds a new SimpleDateFormat on each call, in the device's default locale and time zone; a
     * bad pattern throws IllegalArgumentException.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleData(long millis, String dateFormat) {
        DateFormat df = new SimpleDateFormat(dateFormat);
        return df.format(new Date(millis));
    }

    /**
     * Date.getYear counts from 1900, so 1900 is added back to give the calendar year.
     */
    public static int getCurYear() {
        Date date = new Date(System.currentTimeMillis());
        return date.getYear() + 1900;
    }

    /**
     * Date.getMonth is zero-based (0 to 11), so this returns 1 to 12.
     */
    public static int getCurMonth() {
        Date date = new Date(System.currentTimeMillis());
        return date.getMonth() % 12 + 1;
    }

    /**
     * Hour of day, 0 to 23, in the default time zone.
     */
    public static int getCurHouse() {
        Date date = new Date(System.currentTimeMillis());
        return date.getHours() % 24;
    }

    public static int getCurMinount() {
        Date date = new Date(System.currentTimeMillis());

        return date.getMinutes() % 60;
    }

    /**
     * Hour of day, 0 to 23, for the given epoch millis.
     */
    public static int getCurHouse(long millis) {
        Date d = new Date(millis);
        return d.getHours() % 24;
    }

    public static int getCurMinount(long millis) {
        Date d = new Date(millis);
        return d.getMinutes() % 60;
    }

    /**
     * 把运行信息记录到文件，将文件存至sd卡目录dir文件夹下，
     * 文件名称以fileTag和时间串拼贴而成，每个时段只用一个日志文件进行日志汇总
     *
     * @param dir     存放日志的文件夹
     * @param fileTag 日志文件的标签
     * @param content 日志信息内容
     * @param byTime  按照日期分文件存储还是按时间差来定义
     */
    public static String saveInfo2File(String dir, String fileTag, String content, boolean byTime) {
        // The name is my-fileTag-stamp.log, with a day stamp when byTime is true and a second
        // stamp otherwise. The name is returned even when storage is not mounted or logging is
        // off, with nothing written; null means the write failed.
        String fileName = null;
        try {
            fileName = "my-" + fileTag + "-" + (byTime ? formatter2.format(System.currentTimeMillis()) : formatter.format(System.currentTimeMillis())) + ".log";
            if (!(Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED))) {
                return fileName;
            }
            if (!isUseFileLog)
                return fileName;
            // The path is built from the fixed /sdcard root rather than from Environment; mkdirs
            // creates the whole folder chain on first use.
            String path = "/sdcard/" + dir + "/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            path = path + fileName;
            // Opened in append mode, so every call adds one line ending in \r\n; the finally block
            // closes the stream even when write throws.
            FileOutputStream fos = new FileOutputStream(path, true);

            content += "\r\n";
            try {
                fos.write(content.toString().getBytes());
            } finally {
                fos.close();
            }

            return fileName;
        } catch (IOException e) {
            // On an I/O error the current log file is deleted; the name is rebuilt here because
            // fileName may still be null if the failure came earlier.
            Log.e(TAG, "saveInfo2File:an error occured while writing file...IOException ... will del file");
            try {
                fileName = "my-" + fileTag + "-" + (byTime ? formatter2.format(System.currentTimeMillis()) : formatter.format(System.currentTimeMillis())) + ".log";
                FileTricks.delFile("/sdcard/"+dir+"/"+fileName);
            }catch (Exception e2){
                e2.printStackTrace();
            }
        } catch (Exception e) {
            Log.e(TAG, "saveInfo2File:an error occured while writing file...", e);
        }
        return null;
    }


    /**
     * 模拟按键消息
     *
     * @param KeyCode
     */
    public static void simulateKey(final int KeyCode) {
        // sendKeyDownUpSync blocks until the event is handled and must not be called on the main
        // thread, so it runs on a new thread; failures are only logged.
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyCode);
                } catch (Exception e) {
                    Log.e(TAG, "Exception when sendKeyDownUpSync" + e.toString());
                }
            }
        }.start();
    }


    /**
     * Converts dp to pixels with the display density; for example 16 dp at density 2.0 gives 32.0
     * px.
     */
    public static float dp2px(Context context, float dip) {
        // 转换px和dp的关系
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Reads the int as four bytes with the lowest byte first; for example 0x0100A8C0 gives
     * 192.168.0.1.
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }


    /**
     * 手动点亮屏幕
     */
    @SuppressLint("Wakelock")
    public static void walkUpScreen(Context ctx) {
        // Acquiring a wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on, so it is released
        // at once; the keyguard is then disabled so the screen stays unlocked.
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock m_wl = pm.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "My Tag");
        m_wl.acquire();
        m_wl.release();
        // 解锁
        KeyguardManager km = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock mKeyguardLock = km
                .newKeyguardLock("");
        mKeyguardLock.disableKeyguard();
    }

    /**
     * The flag keeps the display on only while this activity's window is visible; clearScreenOn
     * removes it.
     */
    public static void keepScreenOn(Activity c) {
        c.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void clearScreenOn(Activity c) {
        c.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Returns one of six fixed image addresses, chosen uniformly by nextInt(6); the default branch
     * gives the same value as case 0.
     */
    public static String getAvengersIconUrl() {
        String bgAlarmPath;
        if (random == null) random = new Random();
        switch (random.nextInt(6)) {
            case 0:
                bgAlarmPath = "http://pic28.nipic.com/20130108/10965088_125343374146_2.jpg";
                break;
            case 1:
                bgAlarmPath = "http://www.qq1234.org/uploads/allimg/150312/1I0402J1-0.png";
                break;
            case 2:
                bgAlarmPath = "http://img.3g.cn/comic/2012/5/11/1029408097v_307.jpg";
                break;
            case 3:
                bgAlarmPath = "http://img2.imgtn.bdimg.com/it/u=1143601487,3866979391&fm=21&gp=0.jpg";
                break;
            case 4:
                bgAlarmPath = "http://www.m1905.com/uploadfile/2009/5/5/05111326155.jpg";
                break;
            case 5:
                bgAlarmPath = "http://img2.imgtn.bdimg.com/it/u=43563666,4271698716&fm=21&gp=0.jpg";
                break;
            default:
                bgAlarmPath = "http://pic28.nipic.com/20130108/10965088_125343374146_2.jpg";
                break;
        }
        return bgAlarmPath;
    }

    /***
     * 震动
     */
    public static void v(long time) {
        ((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(time);
    }

    /**
     * 震动
     */
    public static void v(long[] pattern, boolean repeat) {
        ((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, repeat ? 1 : -1);
    }


    /**
     * Requests landscape only when it is not already requested, so no orientation change is
     * triggered when nothing changes.
     */
    public static void changeLandscapeMode(Activity activity) {
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }


    }

    public static void changePortpaitMode(Activity activity) {
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * Checks the requested orientation, not the current display; sensor or unspecified modes
     * return false.
     */
    public static boolean isLandscape(Activity activity) {
        return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * Hides the status bar for this activity's window only.
     */
    public static void setFullScreen(Activity activity) {
        //设置activity全屏显示
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /***
     * 隐藏底部虚拟导航栏
     * @param activity
     */
    public static void hideBottonBar(Activity activity) {
        // The navigation bar is hidden until the next user touch, when the system shows it again
        // and clears the flag.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Returns "none version" when the package lookup fails.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "none version";
        }
    }

    /**
     * Returns -1 when the package lookup fails, which no real version code uses.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Deletes depth-first, since a directory that still has children cannot be deleted. The first
     * failed child stops the walk with false, leaving the rest in place; a plain file is deleted
     * directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            Log.e(TAG, "deleteDir ... dir is null....");
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds. For example 90061000 ms gives "1
     * days 1 hours 1 minutes 1 seconds ". Zero days, hours and minutes are left out, and seconds
     * are always shown, so 5000 gives "5 seconds ".
     */
    public static String showTime(long paramTime) {
        long day = paramTime / (24 * 60 * 60 * 1000);

        long hour = (paramTime / (60 * 60 * 1000) - day * 24);

        long min = ((paramTime / (60 * 1000)) - day * 24 * 60 - hour * 60);

        long s = (paramTime / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);


        StringBuffer sb = new StringBuffer();
        if (day > 0) {
            sb.append(day + " days ");
        }
        if (hour > 0) {
            sb.append(hour + " hours ");
        }
        if (min > 0) {
            sb.append(min + " minutes ");
        }
        sb.append(s + " seconds ");

        return sb.toString();
    }


    /**
     * Time-of-day buckets returned by getDayTime.
     */
    public enum DayTime{
        MORNING,MORNING_LATE,NOON,AFTERNOON,EVENING,NIGHT,Other

    }
    /**
     * Buckets by local hour and minute: 6-9 MORNING, 10:00-11:29 MORNING_LATE, 11:30-12:59 NOON,
     * 13-17 AFTERNOON, 18-20 EVENING. Other hours, for example 22 or 3, give NIGHT.
     */
    public static DayTime getDayTime(){
        int nowHouse = getNowHouse();
        int minount = getCurMinount();
        Log.d(TAG, "cur house of day:" + nowHouse);

        if (nowHouse>=6&&nowHouse<10){
            return DayTime.MORNING;
        }else if (nowHouse>=10&&(nowHouse<11||(nowHouse==11&&minount<30))){
            return DayTime.MORNING_LATE;
        }else if (nowHouse<13&&(nowHouse>11||(nowHouse==11&&minount>=30))){
            return DayTime.NOON;
        }else if(nowHouse>=13&&nowHouse<18){
            return DayTime.AFTERNOON;
        }else if(nowHouse>=18&&nowHouse<21){
            return DayTime.EVENING;
        }else if(nowHouse<21&&nowHouse>=6){
            return DayTime.Other;
        }else {
            return DayTime.NIGHT;
        }
    }

    /**
     * 获取当前小时
     *
     * @return
     */
    public static int getNowHouse() {
        // Same value as getCurHouse, 0 to 23.
        return Msg.getCurHouse();
    }

    /**
     * Parses the part before the first colon, for example "08:30" gives 8. Input without a colon,
     * null, or a non-numeric hour gives -1.
     */
    public static int getHouseFromString(String string) {
        if (string != null) {
            try {
                String[] strings = string.split(":");
                if (strings.length >= 2) return Integer.valueOf(strings[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Parses the part after the first colon, for example "08:30" gives 30. Input without a colon,
     * null, or non-numeric minutes gives -1.
     */
    public static int getMInFromString(String string) {
        if (string != null) {
            try {
                String[] strings = string.split(":");
                if (strings.length >= 2) return Integer.valueOf(strings[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }


    /***
     * 判断文件名是否包含中文
     * */
    public static boolean isContainChinese(String str) {

        // Matches any one character in the CJK Unified Ideographs range U+4E00 to U+9FA5; a null
        // str makes matcher throw.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Joins each path's modification value with "||", for example two paths give "a||b"; no paths
     * gives an empty string.
     */
    public static String getFileChangeTimeStr(String... paths) {
        if (paths != null && paths.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String path : paths) {
                if (sb.length() > 0) {
                    sb.append("||");
                }
                sb.append(FileTricks.getFileModified(path));
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * 对给定的字符串进行加密
     *
     * @param plainText 需要加密的原字符串
     * @return 加密后的字符串
     */
    public static String md5(String plainText) {
        // The string is hashed using the platform default charset. Leading zero bytes are dropped
        // by BigInteger's hex output, so the result can be shorter than 32 characters.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            BigInteger bigInteger = new BigInteger(1, md.digest());
            return bigInteger.toString(16);
        } catch (Exception e) {
            DriverManager.println("MD5加密出现错误");
        }
        return null;
    }

    /**
     * 对给定的字节数组进行加密
     *
     * @param bytes 需要加密的原字节数组
     * @return 加密后的字符串
     */
    public static String md5(byte[] bytes) {
        // Same hex conversion as the string form, so leading zeros are dropped; a failure returns
        // null.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            BigInteger bigInteger = new BigInteger(1, md.digest());
            return bigInteger.toString(16);
        } catch (Exception e) {
            DriverManager.println("MD5加密出现错误");
        }
        return null;
    }
    /**
     * Reads the whole file into memory and hashes it; a missing file returns null.
     */
    public static String md5FromFile(String path){
        try {
            return md5(IOTricks.getByteArrayFromFile(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            DriverManager.println("md5FromFile...MD5加密出现错误");
        }
        return null;
    }

}
