/*
 * Runs device-wide upkeep from one eagerly built singleton: a timed server check for a newer app
 * version, download and checking of the update file, and a persisted upgrade state read again at
 * the next start. Check results flow from checkNewVersion into downloadNewVersion, which either
 * launches an external activity at once (forced upgrade) or stores the NEW status and tells the
 * paired app over IM. The upgrade status, version, version code and fetched book lists live in
 * SharedPreferences, so they survive restarts. It also fetches the user's book lists, caches them
 * by name in memory and hands their download list on to CartoonManager and DIYFmDbManager.
 */
package com.lannezo.sdk.im.manager.biz;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.lannezo.sdk.im.bean.MyBookAction;
import com.lannezo.sdk.im.bean.account.BindOKMsg;
import com.lannezo.sdk.im.bean.cartoon.MyBookResult;
import com.lannezo.sdk.im.bean.system.LogUploadAction;
import com.lannezo.sdk.im.bean.system.VersionUpdateAction;
import com.lannezo.sdk.im.bean.system.VersionUpdateResult;
import com.lannezo.sdk.im.http.Action;
import com.lannezo.sdk.im.http.Request;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.http.URLCollections;
import com.lannezo.sdk.im.im.config.MachineType;
import com.lannezo.sdk.im.im.config.VersionFile;
import com.lannezo.sdk.im.im.debug.DocDownload;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.librarys.imlib.inf.MessageSendCallback;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.manager.BaseManager;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.DocSys;
import com.lannezo.sdk.im.utils.JsonTricks;
import com.lannezo.sdk.im.utils.Msg;
import com.lannezo.sdk.im.utils.PackageUtil;
import com.lannezo.sdk.im.utils.RequestInfoUtil;
import com.lannezo.sdk.im.utils.Util;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 进行一些基本的共有动作，
 * 1、启动凤凰.
 * 2、检查更新并下载.
 * 3、做Diy书检查相关的工作
 */
public class SystemManager extends BaseManager {
    private static final String TAG = "SystemManager";

    /**
     * The update is downloaded into external storage and then renamed to this file name;
     * downloadNewVersion and isUpgradeComletedCheck rebuild the same full path with "/".
     */
    public static final String DOWNLOAD_APK_FILE_NAME = "update.apk";
    /**
     * Evaluated once when the class loads, which is also when the singleton instance is built.
     */
    public static final String DOWNLOAD_APK_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String FULL_APK_PATH = DOWNLOAD_APK_PATH + File.separator + DOWNLOAD_APK_FILE_NAME;

    /**
     * Extra keys put on the launch intent by startPhoenix and startPhoenixForExecShell.
     */
    public static final String KEY_COMMAND_TYPE = "command_type";
    public static final String KEY_SHELL_COMMAND = "shell_command";

    /**
     * SharedPreferences keys for the upgrade state, which isUpgradeComletedCheck reads back after
     * a restart.
     */
    public static final String KEY_UPGRADE_STATUS = "UpgradeActivity_upgrade_status";
    public static final String KEY_VERSION = "UpgradeActivity_version";
    public static final String KEY_VERSION_CODE = "UpgradeActivity_version_code";
    public static final String KEY_VERSION_NOTE = "UpgradeActivity_version_updatenote";

    public static final String UPGRADE_STATUS_START_CHECK = "start_check";
    public static final String UPGRADE_STATUS_START_UPGRADE = "start_upgrade";

    /**** 升级状态*/
    public static final int UPGRADE_STATUS_NO = 0;// 未升级
    /**
     * Status flow as the code sets it: FORCE is saved when a check demands it, UPGRADING just
     * before the external activity is launched, NEW after a verified download, and NO again once
     * the app has been told.
     */
    public static final int UPGRADE_STATUS_NEW = 1;// 有新版
    public static final int UPGRADE_STATUS_UPGRADING = 2;// 正在升级,APP将收到消息
    public static final int UPGRADE_STATUS_FORCE = 3;// 强制升级


    /**
     * Created by startCheckNewVersion and cancelled by stopCheckNewVersion; each start makes a new
     * Timer thread.
     */
    private Timer checkNewVersionTimer;

    /**
     * Daily check run by checkNewVersionTimer; it does nothing while a downloaded update is
     * waiting (status NEW), so the file is not fetched again.
     */
    class CheckUpgradeVersionTask extends TimerTask {

        /**
         * The task to run should be specified in the implementation of the
         * {@code run()} method.
         */
        @Override
        public void run() {
            if (getUpgradeStatus() == UPGRADE_STATUS_NEW) {
                return;
            }

            checkNewVersion();
        }
    }

    /**
     * Built eagerly when the class loads; the constructor is private, so getInstance is the only
     * way to reach it.
     */
    private static SystemManager instance = new SystemManager();

    public static SystemManager getInstance() {
        return instance;
    }

    /**
     * Alias of getInstance that returns the same singleton.
     */
    public static SystemManager getAppInstance() {
        return getInstance();
    }

    private SystemManager() {
    }

    /**
     * Book names seen from the server or added by hand; add does not check for duplicates, and
     * isMatchedAllMyBook only tests whether a name is present.
     */
    private ArrayList<String> myBookCache = new ArrayList<String>();
    /**
     * Book info keyed by book name, so a later book with the same name replaces the earlier entry.
     */
    private HashMap<String, MyBookResult.BookInfo> myBookIdIndex = new HashMap<>();
    private ForceUpgradeListener forceUpgradeListener;
    private ForceUpgradeListener commonUpgradeListener;
    /**
     * Flag for the current check, read inside the response callback through
     * getInstance().forceUpdate.
     */
    private boolean forceUpdate = false;// 是否强制更新
    /**
     * Download failures shared across retries of downloadNewVersion; reset to 0 only after a
     * verified download.
     */
    private int downloadNewVersionErrorCount = 0;
    public FMRefreshListen fmRefreshListen;
    /**
     * Time of the last successful check in milliseconds; 0 until one succeeds or isNeedUpdate
     * first runs.
     */
    private long lastTimeCheckUpdate;//上次检查升级的时间

    /***所有的任务 *****/
    public static final int TYPE_UPGRADE = 0;
    /**
     * Values for KEY_COMMAND_TYPE; checkForceUpgrade passes 0 (TYPE_UPGRADE) and
     * startPhoenixForExecShell passes TYPE_EXEC_SHELL.
     */
    public static final int TYPE_REBOOT = 1;
    public static final int TYPE_RECOVERY = 2;
    public static final int TYPE_EXEC_SHELL = 3;
    public static final int TYPE_OTA_UPGRADE = 4;

    /***开机的Intent*/
    public void startPhoenix(Context cxt, int commandType) {
        // With no context there is nothing to start the activity from, so the call is logged and
        // dropped.
        if (cxt == null) {
            Log.e(TAG, "startPhoenix ... cxt is null ...");
            return;
        }

        Intent it = getStartPhoenixIntent();
        it.putExtra(KEY_COMMAND_TYPE, commandType);
        cxt.startActivity(it);
        Log.d(TAG, "startPhoenix: " + commandType);
    }

    /**
     * Unlike startPhoenix, there is no null check here; the shell command string travels as an
     * extra next to TYPE_EXEC_SHELL.
     */
    public void startPhoenixForExecShell(Context cxt, String command) {
        Intent it = getStartPhoenixIntent();
        it.putExtra(KEY_SHELL_COMMAND, command);
        it.putExtra(KEY_COMMAND_TYPE, TYPE_EXEC_SHELL);
        cxt.startActivity(it);

    }

    /**
     * Builds an explicit launcher intent for a fixed package and activity. FLAG_ACTIVITY_NEW_TASK
     * is required because callers pass the engine context rather than an Activity, and Android
     * refuses startActivity from a non-Activity context without it.
     */
    public Intent getStartPhoenixIntent() {
        Intent it = new Intent(Intent.ACTION_MAIN);
        it.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName componentName = new ComponentName("com.lannezo.robot.phoenix", "com.lannezo.robot.phoenix.MainActivity");
        it.setComponent(componentName);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return it;
    }

    /**
     * Runs one check 3 seconds later on a background thread, bypassing both the timer and the
     * NEW-status skip in CheckUpgradeVersionTask.
     */
    public void testStartCheckNewVersion() {
        Task.engine().runAsnyThreadDelay(new Runnable() {
            @Override
            public void run() {
                checkNewVersion();
            }
        }, 3000);
    }

    /**
     * First run 15 seconds from now, then every A_DAY_TIME (24 h); Timer.schedule with a Date and
     * a period is fixed-delay, so a late run shifts the later ones.
     */
    public void startCheckNewVersion() {
        checkNewVersionTimer = new Timer("check new version");
        Calendar cd = Calendar.getInstance();
        cd.add(Calendar.SECOND, 15);
        checkNewVersionTimer.schedule(new CheckUpgradeVersionTask(), cd.getTime(), A_DAY_TIME);
    }

    /**
     * Type codes sent in LogUploadAction to tell image-check logs from server logs.
     */
    public final static String TYPE_LOG_CHECK_IMAGE = "0";
    public final static String TYPE_LOG_CHECK_LOG = "3";

    /**
     * Wraps the message, log and channel URL with the current user id, serialises it as JSON into
     * a single "params" bundle entry and sends it as a GET to the log path on
     * URLCollections.BASE_HOST; the result goes to the caller's listener.
     */
    public void uploadCheckLog(String type, String msg, LogUploadAction.Log log, String channelUrl, Task.OnHttp http) {
        LogUploadAction action = new LogUploadAction(type, msg, log, channelUrl, Task.engine().getCurUserId());
        Bundle p = new Bundle();
        Log.d(TAG, "uploadCheckImageLog: " + JsonTricks.getSimpleString(action));
        p.putString("params", JsonTricks.getSimpleString(action));

        Task.start().taskId(URLCollections.BASE_HOST + "/lannezo/log").get()
                .setParams(p).responseType(getSimpleType()).setHttpListener(http).fire();

    }

    public void uploadCheckImageLog(String msg, LogUploadAction.Log log, String url, Task.OnHttp http) {
        uploadCheckLog(TYPE_LOG_CHECK_IMAGE, msg, log, url, http);
    }

    public void uploadServerLog(String msg, LogUploadAction.Log log, String url, Task.OnHttp http) {
        uploadCheckLog(TYPE_LOG_CHECK_LOG, msg, log, url, http);
    }

    /**
     * cancel stops future runs, and purge then drops the cancelled task from the timer queue.
     */
    public void stopCheckNewVersion() {
        checkNewVersionTimer.cancel();
        checkNewVersionTimer.purge();
    }

    public void checkNewVersion() {
        checkNewVersion(false);
    }

    /**
     * The flag is kept in a field because the HTTP callback that acts on it runs later.
     */
    public void checkNewVersion(boolean forceUpdate) {
        logUpdate("===>beigin checkNewVersion:" + forceUpdate);
        this.forceUpdate = forceUpdate;

        // Sends this app's installed version code; the server replies with needupdate, version,
        // note and download link.
        SystemManager.getInstance().updateVersion(PackageUtil.getAppVersionCode(Task.engine().getContext()), VersionUpdateAction.TYPE_OS_NUMAN, new Task.OnHttp<Response<VersionUpdateResult>>() {
            @Override
            public void taskOk(String taskId, Response<VersionUpdateResult> response) {
                // A successful reply also stamps lastTimeCheckUpdate, which resets the interval
                // isNeedUpdate measures.
                if (response.isSuccess()) {
                    logUpdate("checkNewVersion===>ok:" + response);
                    if(listenenr != null){
                        listenenr.onCheckOk(response.result.version, response.result.needupdate, response.result.updatenote);
                    }
                    lastTimeCheckUpdate = System.currentTimeMillis();

                    Log.d(TAG, "taskOk: " + response.result.toString());
                    // needupdate 0 means up to date. Any other value downloads; 2, or a
                    // caller-forced check, first saves FORCE. Example: needupdate 1 with
                    // forceUpdate false only downloads, and the download later stores NEW.
                    if (response.result.needupdate == 0) {
                        logUpdate("no need update ... ");

                    } else {
                        // FORCE must be saved before the download starts, because
                        // checkForceUpgrade reads it when the download finishes; the null version
                        // leaves any saved version unchanged.
                        if (response.result.needupdate == 2 || getInstance().forceUpdate) {
                            // 强制升级
                            saveUpgradeStatus(UPGRADE_STATUS_FORCE, null);
                        }
                        downloadNewVersion(response.result);
                    }
                } else {
                    // The listener's first argument tells a server-side refusal (false) from a
                    // network failure (true, in taskFail).
                    logUpdate("checkNewVersion===>fail:" + response);
                    if(listenenr != null){
                        listenenr.onCheckFail(false, response.toString());
                    }
                }
            }


            @Override
            public void taskFail(String taskId, int httpStatus, Object object) {
                logUpdate("checkNewVersion===>network fail...httpStatus:" + httpStatus + ";msg:" + object);
                if(listenenr != null){
                    listenenr.onCheckFail(true, "" + object);
                }
            }
        });
    }


    /**
     * Downloads the update, checks it can be parsed as an APK, then either starts the forced
     * upgrade or stores NEW and tells the app. Each failure path goes through failAction, which
     * retries.
     */
    public void downloadNewVersion(final VersionUpdateResult apk) {
        logUpdate("downloadNewVersion begin..." + apk);
        // With no link, the listener is told downloads have stopped (count 0, stop true) and
        // nothing is fetched.
        if (TextUtils.isEmpty(apk.downloadlink)) {
            if(listenenr != null){
                listenenr.onFailDonwload(0, true);
            }
            return;
        }

        if(listenenr != null){
            listenenr.onBeginDownload();
        }
        // The download URL doubles as the task id, and the file is written into DOWNLOAD_APK_PATH
        // before being renamed.
        Task.start().taskId(apk.downloadlink).setFilePath(DOWNLOAD_APK_PATH)
                .download().setProgress((name, progress, total) -> {
            // Integer percent, e.g. progress 512 of total 2048 gives 51200 / 2048 = 25.
            int p = (progress * 100 / total);
            if(listenenr != null){
                listenenr.onDoingDonwload(p);
            }
        }).setHttpListener(new Task.OnHttp<File>() {

            @Override
            public void taskOk(String taskId, File data) {
                // A failed rename counts as a failed download and goes to failAction.
                boolean isDownloadOK = data.renameTo(new File(DOWNLOAD_APK_PATH + "/" + DOWNLOAD_APK_FILE_NAME));
                // Stays -2 if the rename failed; otherwise it is replaced by getApkInfoVesioncode,
                // where any negative value means the file is not a usable APK.
                int versioncode = -2;
                if (isDownloadOK) {
                    versioncode = getApkInfoVesioncode(
                            Task.engine().getContext(),
                            DOWNLOAD_APK_PATH + "/" + DOWNLOAD_APK_FILE_NAME);
                    if (versioncode < 0) {
                        isDownloadOK = false;
                    }
                    logUpdate("downloadNewVersion ... download apk versioncode is :"
                            + versioncode);
                }
                if (isDownloadOK) {
                    if(listenenr != null){
                        listenenr.onEndDownload();
                    }
                    logUpdate("downloadNewVersion...ok: download apk complete ..." + apk.version);
                    // msg "1" marks a downloaded update that is ready; isUpgradeComletedCheck
                    // sends "0" when reporting the installed version.
                    apk.msg = "1";
                    // On a forced upgrade the external activity has already been launched, so NEW
                    // is not stored and the app is not messaged.
                    if (checkForceUpgrade()) {
                        return;
                    }

                    if(listenenr != null){
                        listenenr.willSetup();
                    }
                    // Storing NEW with the version lets isUpgradeComletedCheck re-announce the
                    // update after a restart and makes the timer skip later checks.
                    saveUpgradeStatus(UPGRADE_STATUS_NEW, apk.version);
                    saveUpgradeVersionCode(apk.getVersionCode());

                    sendUpdateMsgToApp(apk, null);
                    downloadNewVersionErrorCount = 0;
                } else {
                    logUpdate("isDownloadOk is false...");
                    failAction();
                }
            }

            @Override
            public void taskFail(String taskId, int httpStatus, Object object) {
                logUpdate("downloadNewVersion ...network fail...." +
                        "errorCount:" + downloadNewVersionErrorCount + ";httpStatus:" + httpStatus);
                failAction();

            }

            // Each failure raises the shared count. Failures 1 to 5 report stop=false and call
            // downloadNewVersion again at once with the same result; the sixth reports
            // onFailDonwload(6, true) and stops. The count is cleared only by a verified download,
            // so later downloads start from where it ended.
            private void failAction() {
                downloadNewVersionErrorCount++;
                if (downloadNewVersionErrorCount > 5) {
                    logUpdate("downloadNewVersion ...network fail....errorCount is more ... will stop...:");
                    if(listenenr != null){
                        listenenr.onFailDonwload(downloadNewVersionErrorCount, true);
                    }
                    return;
                }
                if(listenenr != null){
                    listenenr.onFailDonwload(downloadNewVersionErrorCount, false);
                }
                // 出现错误时重新下载
                downloadNewVersion(apk);

                logUpdate("will re download");
            }
        }).fire();
    }


    /**
     * Reads the version code of an APK file that is not installed: -1 when PackageManager cannot
     * parse it, -2 when an exception is thrown, otherwise the file's versionCode.
     */
    public static int getApkInfoVesioncode(Context context,
                                           String archiveFilePath) {
        int versioncode = -1;
        try {
            PackageManager pm = context.getPackageManager();
            Log.e("archiveFilePath", archiveFilePath);
            PackageInfo pinfo = pm.getPackageArchiveInfo(archiveFilePath,
                    PackageManager.GET_ACTIVITIES);
            versioncode = (-1);
            if (pinfo != null) {
                versioncode = pinfo.versionCode;
            }
        } catch (Exception e) {
            Log.e(TAG, "*****  解析未安装的 apk 出现异常 *****+e.getMessage", e);
            versioncode = -2;
        }
        return versioncode;
    }

    /**
     * Wraps a VersionUpdateAction with its ids in the BaseManager request and posts it to the
     * VERSION_UPDATE URL through v2(); the TypeToken keeps the generic
     * Response<VersionUpdateResult> type for parsing.
     */
    public void updateVersion(int versionCode, String type, Task.OnHttp listener) {
        Request r = getRequest();
        VersionUpdateAction action = new VersionUpdateAction(versionCode, type);
        action.initAllId();
        r.setAction(Action.VERSION_UPDATE.getAction(), action);
        Type t = new TypeToken<Response<VersionUpdateResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.VERSION_UPDATE.getUrl()).from(r)
                .post().responseType(t).setHttpListener(listener).fire();
    }

    /**
     * Same request, but the app name goes into the action's version field and phoenixVersion is
     * sent as the version code.
     */
    public void updateVersion(String apkName, int phoenixVersion, String type, Task.OnHttp listener) {
        Request r = getRequest();
        VersionUpdateAction action = new VersionUpdateAction(phoenixVersion, type);
        action.version = apkName;
        action.initAllId();
        r.setAction(Action.VERSION_UPDATE.getAction(), action);
        Type t = new TypeToken<Response<VersionUpdateResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.VERSION_UPDATE.getUrl()).from(r)
                .post().responseType(t).setHttpListener(listener).fire();
    }


    /**
     * Fetches type 1 books at once on a background thread.
     */
    public void getAllMyBookToSP(final boolean isSynData) {

        Task.engine().runAsnyThread(new Runnable() {
            @Override
            public void run() {
                gerMyBookInner(isSynData, 1);
            }
        });

    }

    /**
     * Fetches type 2 (DIY) books on a background thread after a 1 second delay.
     */
    public void getAllDIYMyBookToSP(final boolean isSynData) {

        Task.engine().runAsnyThreadDelay(new Runnable() {
            @Override
            public void run() {
                gerMyBookInner(isSynData, 2);
            }
        },1000);

    }


    public void regFMUpdateListen(FMRefreshListen fmRefreshListen) {
        this.fmRefreshListen = fmRefreshListen;
    }


    /***
     * @param isSynData
     * @param bookType  1为普通书，2为diy书
     */
    private void gerMyBookInner(final boolean isSynData, final int bookType) {
        // Asks CartoonManager for the given book type with the fixed arguments 0 and 1000. A good
        // reply is cached and saved; a bad reply or a failed request falls back to the copy last
        // saved for that status.
        CartoonManager.getTAInstance(Task.engine().getContext())
                .getMyBook(bookType, 0, 1000, new Task.OnHttp2<Request, Response<MyBookResult>>() {
                    @Override
                    public void taskOk(String taskId, Request request, Response<MyBookResult> res) {
                        logDownload("getMyBook ... request:" + request);
                        if (res.isSuccess() && res.result != null) {
                            // The status in the sent MyBookAction, not bookType, picks maker mode
                            // (status 2) and the preference key.
                            MyBookAction myAction = (MyBookAction) request.actiondata;
                            int bStatus = myAction.status;

                            boolean makerMode = (bStatus == 2 ? true : false);
                            logDownload("makerMode is:" + makerMode + ";bStatus : " + bStatus + ";bookselfStatus : " + bStatus
                                    + ";list size:" + (res.result.booklist != null ? res.result.booklist.size() : 0));
                            // Caching is posted through cacheMyBookWrapper, while the JSON is
                            // saved at once under KEY_ALL_MY_BOOK plus status, e.g.
                            // "all_my_book_2"; commit writes synchronously.
                            cacheMyBookWrapper(res.result, isSynData, makerMode);
                            // 缓存up到local
                            SharedPreferences.Editor editor = Task.engine().getSharedPreferences().edit();
                            editor.putString(KEY_ALL_MY_BOOK + myAction.status, JsonTricks.getSimpleString(res.result));
                            editor.commit();
                        } else {
                            // A server refusal or empty result reuses taskFail with httpStatus 0,
                            // so it also reports NO_NETWORK and loads the saved copy.
                            taskFail(taskId, request, 0, null);
                        }

                    }

                    @Override
                    public void taskFail(String taskId, Request request, int httpStatus, Object res) {
                        if (fmRefreshListen != null) {
                            fmRefreshListen.error(FMRefreshListen.NO_NETWORK, 0, true, "no network .");
                        }

                        // Without the original action the status is unknown, so no saved copy can
                        // be chosen.
                        if (request == null || request.actiondata == null) {
                            Log.e(TAG, "getMyBook taskFail ... request:" + request + "... will return ...");
                            return;
                        }
                        // 返回的是本地的。
                        int status = ((MyBookAction) request.actiondata).status;

                        // Null means no list for this status has been saved before; the saved copy
                        // goes straight to cacheMyBook without the Task.center() post.
                        String all = Task.engine().getSharedPreferences()
                                .getString(KEY_ALL_MY_BOOK + status , null);
                        if (all != null) {
                            MyBookResult result = JsonTricks.getSimpleObject(all, MyBookResult.class);
                            boolean makerMode = (status == 2 ? true : false);
                            cacheMyBook(result, isSynData, makerMode);// 在本地缓存列表
                        }
                    }
                });
    }

    /**
     * Returns null for an unknown name; lookup is an exact key match in myBookIdIndex.
     */
    public Integer getBookId(String bookName) {
        if (myBookIdIndex == null) {
            return null;
        }

        MyBookResult.BookInfo info = myBookIdIndex.get(bookName);
        if (info == null) {
            return null;
        }

        return info.bookid;

    }

    public Integer getAudioId(String bookName) {
        if (myBookIdIndex == null) {
            return null;
        }

        MyBookResult.BookInfo info = myBookIdIndex.get(bookName);
        if (info == null) {
            return null;
        }

        return info.audioId;

    }

    /**
     * Hands cacheMyBook to Task.center().post rather than running it inside the HTTP callback.
     */
    private void cacheMyBookWrapper(MyBookResult result, boolean isSynData, boolean makerMode) {

        Task.center().post(new Runnable() {
            @Override
            public void run() {
                cacheMyBook(result, isSynData, makerMode);
            }
        });

    }

    /**
     * Always indexes the books by name. Only on the device's own hardware with isSynData set does
     * it go on to sync features and the local book list; maker-mode books with status other than 1
     * stay in the index but are left out of the sync list.
     */
    private void cacheMyBook(MyBookResult result, boolean isSynData, boolean makerMode) {
        if (!Util.isEmpty(result.booklist)) {
            for (MyBookResult.Book book : result.booklist) {
                myBookCache.add(book.name);

                // Only the first audio entry counts; maker-mode books are indexed with version -11
                // in place of their own version.
                Integer audioId = null;
                if (book.audiolist != null && book.audiolist.size() > 0) {
                    audioId = book.audiolist.get(0).id;
                }

                // 在缓存索引表中保存，识别诗词等手机本地播放时使用,以名字为索引
                myBookIdIndex.put(book.name, new MyBookResult.BookInfo(book.bookid, book.isbn, book.name
                        , audioId, makerMode ? -11 : book.version));
                Log.d(TAG, "cacheMyBook: " + book.bookid);

            }
        }


        // Elsewhere, or when no sync is asked for, the work ends after the in-memory index.
        if (Task.engine().isLannezoHardWare() && isSynData) {

            if (makerMode) {
                // Maker mode hands the whole online list to CartoonManager before the per-book
                // filtering below.
                CartoonManager.getInstance().putMakerOnlineList(result.booklist); // 设置所有从网络获取到的创作精灵的书本列表
            }

            // Without feature data no feature sync runs, and the listener gets NO_INFO.
            if (result.feature != null) {
                if (makerMode) {
                    CartoonManager.getInstance().synchronizedMakerFengmianFeaFile();
                } else {
                    CartoonManager.getInstance().synchronizedFea(result.feature.fea, result.feature.fead, result.feature.feahash, result.feature.feadhash, result.feature.version);
                }

            } else if (fmRefreshListen != null) {
                fmRefreshListen.error(FMRefreshListen.NO_INFO, 0, true, "no feature info.");
            }

        } else {
            logDownload("not dooba,or not isSynData ...isMakerMode:" + makerMode);
            return;
        }


        // Builds the list passed to both CartoonManager and DIYFmDbManager.
        if (!Util.isEmpty(result.booklist)) {
            List<VersionFile.VersionInfo> versionList = new ArrayList<VersionFile.VersionInfo>();
            for (MyBookResult.Book book : result.booklist) {
                // A book without a name or URL cannot be keyed or fetched, so it is skipped.
                if (TextUtils.isEmpty(book.name) || TextUtils.isEmpty(book.url)) {

                    logDownload("cacheMyBook 's result no bookName field ...isMakerMode:" + makerMode);
                    continue;
                }

                VersionFile.VersionInfo si;
                // A book with no audio uses its own URL and version; one with audio uses the first
                // audio URL with version -3. Maker mode uses -11 in both cases.
                if (book.audiolist == null || book.audiolist.size() == 0) {
                    logDownload("use system book ..." + book.name + "...isMakerMode:" + makerMode);
                    si = new VersionFile.VersionInfo(book.name
                            , (makerMode ? -11 : book.version)
                            , book.url);
                } else {
                    si = new VersionFile.VersionInfo(book.name
                            , (makerMode ? -11 : -3)
                            , book.audiolist.get(0).url);
                    si.setAudioId(book.audiolist.get(0).id);
                }

                si.setBookId(book.bookid);
                // setBookId has already run, but a maker book with status other than 1 is dropped
                // before it is added.
                if (makerMode && book.status != 1) {

                    logDiy("diy book 's status is wrong ... book:" + book);
                    continue;
                }
                versionList.add(si);

            }

            CartoonManager.getInstance().synchronizedLocalBookList(versionList);

            DIYFmDbManager.getInstance().syncMyFMDB(versionList);

        } else {
            logDownload("cacheMyBook 's  booklist is null...isMakerMode:" + makerMode);
        }


    }

    /**
     * Each log helper writes to logcat under TAG and also to its own DocDownload or DocSys log.
     */
    private void logDownload(String msg) {
        Log.d(TAG, "" + msg);
        DocDownload.logD(msg);
    }

    private void logDiy(String msg) {
        Log.d(TAG, "diy: " + msg);
        DocDownload.logDIY(msg);
    }


    private void logSys(String msg) {
        Log.d(TAG, "" + msg);
        DocSys.logS(msg);
    }


    private void logUpdate(String msg) {
        Log.d(TAG, "" + msg);
        DocSys.logUpdate(msg);
    }

    /**
     * Case-sensitive exact match against every name ever added.
     */
    public boolean isMatchedAllMyBook(String name) {

        if (myBookCache == null) {
            return false;
        }

        return myBookCache.contains(name);
    }

    public void addMyBookToCache(String name) {
        myBookCache.add(name);
    }

    /**
     * Called at start-up: it settles the persisted upgrade state and reports the version to the
     * app after 10 seconds. Any status not handled here, FORCE included, does nothing.
     */
    public void isUpgradeComletedCheck() {
        int status = getUpgradeStatus();

        final VersionUpdateResult apk = new VersionUpdateResult();
        // UPGRADING with the update file still present: the file is deleted and the daily timer
        // started, and the status stays UPGRADING.
        if (status == UPGRADE_STATUS_UPGRADING) {
            File oldFile = new File(FULL_APK_PATH);
            if (oldFile.exists()) {
                oldFile.delete();
                startCheckNewVersion();
                logUpdate("isUpgradeComletedCheck ... delete download file");
                return;
            }

            // Otherwise the installed version is reported with msg "0", and the status returns to
            // NO only when the send succeeds, so a failed send repeats on the next call.
            apk.msg = "0";
            apk.version = RequestInfoUtil.getVersion(Task.engine().getContext());
            apk.versioncode = "" + Msg.getVersionCode(Task.engine().getContext());
            logUpdate("isUpgradeComletedCheck ...UPGRADING... apk:" + apk);

            Task.engine().runAsnyThreadDelay(new Runnable() {
                public void run() {
                    sendUpdateMsgToApp(apk, new MessageSendCallback() {

                        @Override
                        public void success() {
                            saveUpgradeStatus(UPGRADE_STATUS_NO, "");
                            logUpdate("isUpgradeComletedCheck ... has send msg ok...");
                        }

                        @Override
                        public void onProgress(int percentDone, String message) {

                        }

                        @Override
                        public void fail(int erroCode) {
                            logUpdate("isUpgradeComletedCheck ... has send msg fail... ");
                        }
                    });
                }
            }, 1000 * 10);
        } else if (status == UPGRADE_STATUS_NO) {
            // Nothing pending: report the installed version with msg "0" after 10 seconds.
            Task.engine().runAsnyThreadDelay(new Runnable() {
                public void run() {
                    apk.msg = "0";
                    apk.version = RequestInfoUtil.getVersion(Task.engine().getContext());
                    apk.versioncode = "" + Msg.getVersionCode(Task.engine().getContext());
                    sendUpdateMsgToApp(apk, null);
                    logUpdate("isUpgradeComletedCheck ... NO.... apk:" + apk);
                }
            }, 1000 * 10);

        } else if (status == UPGRADE_STATUS_NEW) {
            // A pending update is checked again: if the file no longer parses, it is deleted, the
            // status reset and a fresh check run; if it parses, the saved version is re-sent with
            // msg "1".
            Task.engine().runAsnyThreadDelay(new Runnable() {
                public void run() {
                    apk.msg = "1";
                    apk.version = getUpgradeVersion();

                    int versioncode = getApkInfoVesioncode(
                            Task.engine().getContext(),
                            DOWNLOAD_APK_PATH + "/" + DOWNLOAD_APK_FILE_NAME);

                    if (versioncode < 0) {
                        File oldFile = new File(FULL_APK_PATH);
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }
                        saveUpgradeStatus(UPGRADE_STATUS_NO, "");
                        checkNewVersion();

                        logUpdate("isUpgradeComletedCheck ... delete download file");
                    } else {
                        logUpdate("downloadNewVersionErrorCount ... download apk versioncode is :"
                                + versioncode
                                + "....server log update vesion:" + apk.versioncode);
                        sendUpdateMsgToApp(apk, null);
                        logUpdate("isUpgradeComletedCheck ... NEW.... apk:" + apk);
                    }
                }
            }, 1000 * 10);
        }
    }

    /**
     * A null version leaves the saved version as it was; commit writes synchronously, so a
     * following getUpgradeStatus sees the new value.
     */
    public void saveUpgradeStatus(int status, String version) {
        SharedPreferences.Editor editor = Task.engine().getSharedPreferences().edit();
        editor.putInt(KEY_UPGRADE_STATUS, status);
        if (version != null) {
            editor.putString(KEY_VERSION, version);
        }
        editor.commit();
    }

    /**
     * Defaults to UPGRADE_STATUS_NO when nothing has been saved.
     */
    public int getUpgradeStatus() {
        return Task.engine().getSharedPreferences().getInt(KEY_UPGRADE_STATUS, UPGRADE_STATUS_NO);
    }

    /**
     * apply writes in the background, unlike the commit used for the status.
     */
    public void saveUpgradeNote(String note) {
        Task.engine().getSharedPreferences().edit().putString(KEY_VERSION_NOTE, note).apply();
    }

    public String getUpgradeNote() {
        return Task.engine().getSharedPreferences().getString(KEY_VERSION_NOTE, null);
    }

    public void saveUpgradeVersionCode(int versionCode) {
        Task.engine().getSharedPreferences().edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }

    /**
     * 0 when no update has been downloaded and verified.
     */
    public int getUpgradeVersionCode() {
        return Task.engine().getSharedPreferences().getInt(KEY_VERSION_CODE, 0);
    }

    /**
     * Falls back to the installed app version when none was saved.
     */
    public String getUpgradeVersion() {
        return Task.engine().getSharedPreferences().getString(
                KEY_VERSION, RequestInfoUtil.getVersion(Task.engine().getContext()));
    }


    /**
     * True only when a FORCE status was saved for this download; it moves the status to UPGRADING
     * before launching, so the next start takes the UPGRADING branch of isUpgradeComletedCheck.
     */
    private boolean checkForceUpgrade() {
        if (getUpgradeStatus() == UPGRADE_STATUS_FORCE) {
            saveUpgradeStatus(UPGRADE_STATUS_UPGRADING, null);
            logUpdate("<==========begin ForceUpgrade... ");
            if (forceUpgradeListener != null) {
                forceUpgradeListener.onForceUpgrade();
            }

            if (listenenr != null) {
                listenenr.willSetup();
            }

            // Command type 0 is TYPE_UPGRADE.
            startPhoenix(Task.engine().getContext(), 0);


            return true;
        } else {
            return false;
        }
    }

    /**
     * The update result is sent to the app as JSON in an Upgrade-type custom message.
     */
    private void sendUpdateMsgToApp(VersionUpdateResult apk, MessageSendCallback callback) {
        String json = JsonTricks.getSimpleString(apk);
        sendMsgToApp(json, MsgBean.Type.Upgrade, callback);
    }

    /**
     * Each failed send retries with retry+1 and a longer delay: retry 0 waits 3 s, retry 3 waits
     * 12 s and retry 10 waits 33 s. The retry > 10 guard allows 11 attempts at most.
     */
    public void sendBindOkMsgToApp(final int retry) {// 发送最大次数为10次
        if (retry > 10) {
            return;
        }
        Log.d(TAG, "sendBindOkMsgToApp: " + retry);

        final BindOKMsg msg = new BindOKMsg();
        msg.hardwareid = Task.engine().getBoundHardWareId();
        msg.hardwaretype = MachineType.HardWareType;
        // Runs on the UI thread after the delay; a send that fails schedules the next attempt from
        // inside the callback.
        Task.engine().runUIThreadDelay(new Runnable() {//发送绑定结果给APP
            @Override
            public void run() {
                sendBindMsgToApp(JsonTricks.getSimpleString(msg), new MessageSendCallback() {
                    @Override
                    public void success() {

                    }

                    @Override
                    public void fail(int erroCode) {
                        sendBindOkMsgToApp(retry + 1);
                    }

                    @Override
                    public void onProgress(int percentDone, String message) {

                    }
                });
            }
        }, (retry + 1) * 3 * 1000);
    }

    public void sendBindMsgToApp(String json, MessageSendCallback callback) {
        sendMsgToApp(json, MsgBean.Type.Bind, callback);
    }

    /**
     * Sent as a custom IM message of the given type to the engine's group id.
     */
    public void sendMsgToApp(String json, MsgBean.Type type, MessageSendCallback callback) {
        IMAgent.getAgent().createCustomMsg(true, type, json, Task.engine().getGroupId(), callback);
        Log.d(TAG, "sendMsgToApp: " + json);
    }

    /**
     * Only one listener is held; a new registration replaces the old one.
     */
    public void registerForceUpgradeListener(ForceUpgradeListener listener) {
        this.forceUpgradeListener = listener;
    }

    public void registerCommonUpgradeListener(ForceUpgradeListener listener) {
        this.commonUpgradeListener = listener;
    }

    /**
     * Static, so the interval set through setNeedUpdatCheckIntervalTimeMs applies to every caller;
     * it defaults to 24 hours.
     */
    private static long check_update_interval_time_ms = SystemManager.A_DAY_TIME;//每24小时需要更新一次
    /**
     * With no check recorded, the first call sets now as the start, so it returns false until the
     * interval has passed. Example: a check 25 hours ago against the 24-hour default returns true.
     */
    public boolean isNeedUpdate(){
        long curTime = System.currentTimeMillis();
        if(lastTimeCheckUpdate <= 0){
            lastTimeCheckUpdate = curTime;
        }

        DocSys.logUpdate("last update check from now time : "
                + Msg.showTime(curTime - lastTimeCheckUpdate));
        return curTime - lastTimeCheckUpdate > check_update_interval_time_ms;
    }

    /**
     * Changes the static interval read by isNeedUpdate; the daily timer keeps its own A_DAY_TIME
     * period.
     */
    public void setNeedUpdatCheckIntervalTimeMs(long checkIntervalTimeMS){
        SystemManager.check_update_interval_time_ms = checkIntervalTimeMS;
    }

    /**
     * True when either the downloaded update's version code or the engine's version is at least
     * 120.
     */
    public boolean isNotNeedCheckLowVersion() {
        return getInstance().getUpgradeVersionCode() >= 120
                || Task.engine().getTaVersionCode() >= 120;
    }

    public interface ForceUpgradeListener {
        void onForceUpgrade();
    }

    /**
     * Replaces any entry already held under the same book name.
     */
    public void addBookIdIndex(String bookName, MyBookResult.BookInfo bookId) {
        if(myBookIdIndex == null){
            Log.e(TAG, "myBookIdIndex is null .... add bookid fail:" + bookId);
        }

        myBookIdIndex.put(bookName, bookId);
    }

    /**
     * Single listener for check and download progress; each call site checks it for null first.
     */
    private CheckUpdateListener listenenr;
    public void regCheckUpdateListener(CheckUpdateListener listener){
        this.listenenr = listener;
    }

    /**
     * Pushes the text to the app as a notification through the content manager.
     */
    public static void testPush(String msg){
        Task.getContentManagerV2().pushMsgToAppForNotification(msg, null);
    }

    /**
     * Calls come in order: onCheckOk or onCheckFail, then onBeginDownload, onDoingDonwload
     * percents, and onEndDownload or onFailDonwload, then willSetup. stopCanRep true means no more
     * retries follow.
     */
    public interface CheckUpdateListener{
        void onCheckOk(String version, int needUpdate, String updateNote);
        void onCheckFail(boolean neworkError, String msg);
        void onBeginDownload();
        void onDoingDonwload(int percent);
        void onEndDownload();
        void onFailDonwload(int errorCount, boolean stopCanRep);
        void willSetup();
    }

    /**
     * Error codes passed to error(); this class sends NO_INFO and NO_NETWORK.
     */
    public interface FMRefreshListen {
        int NO_INFO = -1; // 没有数据
        int NO_NETWORK = -4; // 没有网络
        int MD5_ERROR = -5;
        int NO_FILE_ERROR = -6;

        void receive(int type, boolean status);

        void progress(String tag, int currentNumber, int total);

        void ok();

        void error(int what, int extra, boolean userLocal, String msg);
    }

    /**
     * Followed by the MyBookAction status to form the preference key for each saved list.
     */
    public static final String KEY_ALL_MY_BOOK = "all_my_book_";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, used as the timer period and the default check
     * interval.
     */
    public static final long A_DAY_TIME = 24 * 60 * 60 * 1000L;
}
