/*
 * Holds the app context and signed-in user for the SDK, stores login and first-use flags in shared
 * preferences, and dispatches work either to a handler or to a shared background pool. init must
 * run first: it sets the context and creates the handler that the UI-thread methods post to, and
 * most other methods read ctx. Preference reads and writes go through getSharedPreferences, which
 * wraps the global prefs file in EncryptPasswordSharedPreferences. The uname field caches the
 * stored phone and is filled from that file on demand. The thread pool is static, so every
 * instance shares it.
 */
package com.lannezo.sdk.im.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.utils.CrashHandler;
import com.lannezo.sdk.im.utils.DocSys;
import com.lannezo.sdk.im.utils.EncryptPasswordSharedPreferences;
import com.lannezo.sdk.im.utils.Msg;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class EngineImpl {
    private Context ctx;
    private String uname;//登录的用户名
    public final static String PREFS_NAME = "txrobot";
    public final static String PREFS_PRE_NAME = "txrobot_";
    public final static int DB_MODE_USER_DB = 0;//使用子用户的数据块名
    public final static int DB_MODE_GLOBAL_DB = 1;//使用全局的数据块名
    /**
     * Created in init on the looper of the calling thread; it stays null until init runs, so the
     * posting methods need init first.
     */
    Handler handler;
    /**
     * Set by regAccountError.
     */
    private Runnable loginAccountErrorListenr;

    private static final int S_CORE_POOL_SIZE = 2;
    private static final int MAXIMUM_POOL_SIZE = 4;
    private static final int KEEP_ALIVE = 1;
    private static final BlockingQueue<Runnable> sWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Numbers each new pool thread as CoreTask #1, CoreTask #2 and so on; runAsnyThread
            // may later rename it.
            return new Thread(r, "CoreTask #" + mCount.getAndIncrement());
        }
    };
    /**
     * Runs two core threads and grows to four only once the 128-slot queue is full; threads above
     * the core count exit after one idle second. With four busy threads and a full queue, execute
     * rejects the task, which under the default policy throws RejectedExecutionException.
     */
    private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(S_CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sWorkQueue, sThreadFactory);

    private static final String SP_IS_FIRST_USE_BY_VERSION = "isFirstUseByVersion";
    private static final String SP_IS_FIRST_USE = "isFirstUse";
    private static final String SP_USER_PHONE = "sp_user_phone";
    private static final String SP_USER_PASS = "sp_user_pass";

    /**
     * True once a phone is cached or stored under sp_user_phone; an empty stored value counts as
     * absent.
     */
    public boolean isHasUname() {
        return !TextUtils.isEmpty(getUserPhone());
    }

    public String getUserPhone() {
        // Only an empty cache triggers a read, so a stored value is read once and then served from
        // uname; an empty result is read again on every call.
        if (TextUtils.isEmpty(uname)) {
            uname = getSharedPreferences().getString(SP_USER_PHONE, "");
        }
        return uname;
    }

    public void setUserPhone(String str) {
        // Null or empty input is ignored, leaving both the stored and the cached phone unchanged.
        if (!TextUtils.isEmpty(str)) {
            getSharedPreferences().edit().putString(SP_USER_PHONE, str).apply();
            uname = str;
        }
    }

    public void setPassWord(String password) {
        // Empty passwords are ignored; clearLoginInfo is the way to blank the stored one.
        if (!TextUtils.isEmpty(password)) {
            getSharedPreferences().edit().putString(SP_USER_PASS, password).apply();
        }
    }

    public void clearLoginInfo() {
        // Sets the password to an empty string instead of removing the key; getPassWord returns an
        // empty string in both cases, and the phone is kept.
        getSharedPreferences().edit().putString(SP_USER_PASS, "").apply();
    }

    public void clearUserInfo() {
        // Wipes every key in the global prefs file, including the first-use and version flags. It
        // uses commit, so the wipe is written before returning. The uname field keeps its cached
        // value.
        getSharedPreferences().edit().clear().commit();
    }

    public String getPassWord() {
        return getSharedPreferences().getString(SP_USER_PASS, "");
    }

    public void setHasFirtUse() {
        getSharedPreferences().edit().putBoolean(SP_IS_FIRST_USE, false).apply();
    }

    //重置第一次使用的标记,方便调试使用
    public void resetHasFirtUse() {
        getSharedPreferences().edit().putBoolean(SP_IS_FIRST_USE, true).apply();
    }

    public boolean isFirstUse() {
        // Defaults to true until setHasFirtUse stores false.
        return getSharedPreferences().getBoolean(SP_IS_FIRST_USE, true);
    }

    /**
     * Has a side effect: a mismatch stores the current version code, so only the first call after
     * an upgrade returns true. With nothing stored, -1 is assumed, so the first launch reports
     * true. A null ctx returns true and stores nothing.
     */
    public boolean isFirstUseByVersion() {
        boolean temp = true;
        if (ctx == null) return temp;
        int oldcode = getSharedPreferences().getInt(SP_IS_FIRST_USE_BY_VERSION, -1);
        int vcode = Msg.getVersionCode(ctx);
        if (oldcode == vcode) {
            temp = false;
        } else {
            getSharedPreferences().edit().putInt(SP_IS_FIRST_USE_BY_VERSION, vcode).apply();
        }
        return temp;
    }

    public void init(Context ctx) {
        this.ctx = ctx;
        // The no-argument Handler attaches to the looper of the thread calling init, so init must
        // be called on a thread that has one.
        handler = new Handler();
        CrashHandler.getInstance().init(ctx);
    }

    public void finish() {
        Log.d("engine", "engine is finish...");
    }

    public Context getContext() {
        return ctx;
    }

    /**
     * 在UIthread 主线程上运行
     *
     * @param run
     */
    public void runUIThread(Runnable run) {
        Context mctx = ctx;
        // Runs inline when already on the main thread; otherwise it posts to handler, which
        // reaches the main thread only if init was called there.
        if (Thread.currentThread().equals(mctx.getMainLooper().getThread())) {
            run.run();
        } else {
            handler.post(run);
        }
    }

    /**
     * 在主线程上执行
     *
     * @param run         runnable
     * @param delayMillis 延时毫秒
     */
    public void runUIThreadDelay(Runnable run, long delayMillis) {
        // Always posts, even from the handler's own thread, and needs init to have created
        // handler.
        handler.postDelayed(run, delayMillis);
    }

    /**
     * 清除delay的主线程
     *
     * @param run
     */
    public void clearDelayUIThread(Runnable run) {
        if (run != null) {
            // Removes only pending posts of this exact Runnable instance; a null argument is
            // ignored.
            handler.removeCallbacks(run);
        }
    }

    /**
     * 在独立线程中执行
     *
     * @param command      runnable
     * @param delaymillion 延时数
     */
    public void runAsnyThreadDelay(final Runnable command, final long delaymillion) {
        // The delay is a sleep inside a pool thread, so a waiting task holds one of the pool's
        // workers for the whole delay; a delay of zero or less runs the command at once.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    CrashHandler.getInstance().init(ctx);
                    if (delaymillion > 0) {
                        Thread.sleep(delaymillion);
                    }
                    command.run();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    DocSys.logError("engin runAsnyThreadDelay...:" + e);
                }

            }
        };

        sExecutor.execute(run);
    }

    public void runAsnyThread(final Runnable command) {
        Context mctx = ctx;
        // Only calls made on the main thread go to the pool; from any other thread the command
        // runs inline and blocks the caller until it returns.
        if (Thread.currentThread().equals(mctx.getMainLooper().getThread())) {
            Runnable run = new Runnable() {

                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    CrashHandler.getInstance().init(ctx);
                    // Pool threads are reused, so this name, doobaWorker followed by the current
                    // millisecond time, stays on the thread for later tasks.
                    Thread.currentThread().setName("doobaWorker" + System.currentTimeMillis());
                    command.run();
                }
            };
            sExecutor.execute(run);

        } else {
            command.run();
        }
    }

    //获取本地存储目录

    public File getLocalPath() {
        // App-specific external Documents directory; Android returns null here when shared storage
        // is unavailable.
        return ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
    }

    public File LocalStoragePath() {
        if (ctx != null) {
            // Internal files directory, or null before init.
            return ctx.getFilesDir();
        }
        return null;
    }


    public SharedPreferences getSharedPreferences() {
        return getSharedPreferencesWithMode(DB_MODE_GLOBAL_DB);
    }


    public SharedPreferences getSharedPreferencesWithMode(int mode) {
        // Passes the cached uname, so the per-user file is chosen only after uname has been set,
        // for example by getUserPhone or setUserPhone.
        return getSharedPreferencesWithMode(mode, uname);
    }

    //根据dbmode 设置读取的DB
    private SharedPreferences getSharedPreferencesWithMode(int mode, String dbname) {
        // Falls back to the global txrobot file when the mode is global, the name is empty or
        // there is no context. Otherwise each user gets txrobot_ plus the name; for example, user
        // u1 maps to txrobot_u1.
        if (mode == DB_MODE_GLOBAL_DB || TextUtils.isEmpty(dbname) || ctx == null) {
            return new EncryptPasswordSharedPreferences(ctx.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE));
        } else {
            return new EncryptPasswordSharedPreferences(ctx.getSharedPreferences(PREFS_PRE_NAME
                    + dbname, Context.MODE_PRIVATE));
        }
    }

    public void regAccountError(Runnable r) {
        // Keeps one listener: a later call replaces the earlier one, and null clears it.
        loginAccountErrorListenr = r;
    }

    public Runnable getLoginAccountErrorListenr() {
        return loginAccountErrorListenr;
    }
}
