/*
 * Builds and runs one background job per instance: an HTTP GET or POST through OkHttp, a file
 * download through the shared DownloadManager, a pause/resume toggle of such a download, or a
 * local job run in an AsyncTask. Callers fill TaskModel fields through chained setters and then
 * call fire(), which dispatches on taskType in submit(). An HTTP job first checks for a token;
 * when none is present it logs in through the account manager and refires itself from the login
 * callback. It then runs preListener, builds the request and parses the response body into
 * classOfT or type. Results reach httpListener, httpListener2, preSucListener, progressListener or
 * uiListener, mostly through runnables posted with Task.engine().runUIThread.
 */
package com.lannezo.sdk.im.task;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannezo.sdk.im.http.Action;
import com.lannezo.sdk.im.http.BaseResponse;
import com.lannezo.sdk.im.http.OKHttpImpl;
import com.lannezo.sdk.im.http.Request;
import com.lannezo.sdk.im.im.debug.DocDownload;
import com.lannezo.sdk.im.librarys.download.DownloadManager;
import com.lannezo.sdk.im.librarys.download.DownloadTask;
import com.lannezo.sdk.im.librarys.download.DownloadTaskListener;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.utils.DocNet;
import com.lannezo.sdk.im.utils.JsonTricks;
import com.lannezo.sdk.im.utils.Msg;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TaskImpl extends TaskModel {
    /**
     * Constant true, so lh, lhe and lddd always write their log lines.
     */
    private static final boolean isDebugHttp = true;
    private static final String HTAG = "http";
    private static final String TTAG = "task";
    private static final String TOKEN_KEYWORD = "access_token";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType PLAN = MediaType.parse("text/plain; charset=utf-8");
    private static final boolean IS_USE_TOKEN = true;
    /**
     * Numbers instances 1, 2, 3 and so on in construction order; it is read only as the "taskN:"
     * prefix in lh, lhe and lddd, not as the string taskId.
     */
    private int taskID;
    private static AtomicInteger taskIDCreater;

    /**
     * Set to this instance by getTokenTask, so the login callback can refire the request that
     * found no token.
     */
    private TaskImpl lastTask;

    public TaskImpl() {
        if (taskIDCreater == null) {
            taskIDCreater = new AtomicInteger(0);
        }
        taskID = taskIDCreater.incrementAndGet();
    }

    /**
     * Marks the request as a token-version call: asyncHttpTask then writes the token into the
     * Request held in fromObj, and onResponse checks the parsed BaseResponse for a broken token.
     */
    public TaskImpl v2() {
        isTokenVersion = true;
        return this;
    }

    public TaskImpl taskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    /**
     * The setters below only store a code in taskType; submit() maps 1 and 2 to HTTP, 3 to
     * download, 5 to a local job and 7 to download pause/resume.
     */
    public TaskImpl get() {
        taskType = 1;
        return this;
    }

    public TaskImpl post() {
        taskType = 2;
        return this;
    }

    public TaskImpl onlyTask() {
        taskType = 5;
        return this;
    }

    public TaskImpl download() {
        taskType = 3;
        return this;
    }

    /**
     * Read only when taskType is 8, where the value "downLoadSkin" selects asyncDownloadSkinTask
     * over asyncDownloadTask.
     */
    String downLoadType;

    public TaskImpl downLoadType(String type) {
        downLoadType = type;
        return this;
    }

    /**
     * Static, so every TaskImpl shares one manager; it is fetched lazily from the engine context
     * by the first download method that runs.
     */
    private static DownloadManager downloadManager;

    /**
     * Same flow as asyncDownloadTask, except the job is registered with addDownloadSkinTask.
     */
    private void asyncDownloadSkinTask() {
        // With no explicit url, the taskId string is used as the download address.
        if (TextUtils.isEmpty(url)) {
            url = taskId;
        }

        if (downloadManager == null)
            downloadManager = DownloadManager.getInstance(Task.engine().getContext());
        final DownloadTask task = new DownloadTask();
        // The url doubles as the download id, which is how resume, pause, cancel and
        // getCurrentTaskById find this job later.
        task.setId(url);
        try {
            // The trailing slash matters because onCompleted rebuilds the path by plain
            // concatenation, so file "/sdcard/x" gives "/sdcard/x/" plus the file name.
            task.setSaveDirPath(file + "/");
            task.setUrl(url);
            // A fresh random name per call, so repeated downloads of the same url write to
            // separate files.
            task.setFileName(UUID.randomUUID().toString());
            downloadManager.addDownloadSkinTask(task, new DownloadTaskListener() {
                @Override
                public void onPrepare(DownloadTask downloadTask) {
                    lddd("download onPrepare: " + file + " " + task.getFileName());
                }

                @Override
                public void onStart(DownloadTask downloadTask) {
                    lddd("download onStart: " + task.getFileName());
                }

                @Override
                public void onDownloading(final DownloadTask downloadTask) {
                    lddd("run: " + downloadTask.getPercent());
                    if (progressListener != null) {
                        Task.engine().runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The percent is truncated to an int and reported against a fixed
                                // total of 100, so 42.7 arrives as progress(taskId, 42, 100).
                                progressListener.progress(taskId, (int) downloadTask.getPercent(), 100);
                            }
                        });
                    }
                }

                @Override
                public void onPause(DownloadTask task) {
                    lddd("download onPause: ");
                }

                @Override
                public void onCancel(DownloadTask task) {
                    lddd("download cancel...");
                }

                @Override
                public void onCompleted(final DownloadTask downloadTask) {
                    final File downloadFile = new File(downloadTask.getSaveDirPath() + downloadTask.getFileName());
                    // A missing file cancels the task and is reported as a failure.
                    if (!downloadFile.exists()) {
                        downloadManager.cancel(downloadTask);
                        Task.engine().runUIThread(new UIFailRunnable(taskId, Task.ERROR_DOWNLOAD, downloadFile));
                        return;
                    }
                    // Unlike the HTTP path, which calls taskPreOk on the callback thread, this
                    // path posts it to the UI thread alongside the OK runnables.
                    if (preSucListener != null) {
                        try {
                            Task.engine().runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    preSucListener.taskPreOk(taskId, downloadFile);
                                }
                            });
                        } catch (Exception e1) {
                            Log.e(TTAG, "preOkTask run error...:taskId:" + taskId + ";error:" + e1);
                            e1.printStackTrace();
                        }
                    }
                    if (httpListener != null) {
                        Task.engine().runUIThread(new UIOkRunnable(taskId, downloadFile));
                    }
                    if (httpListener2 != null) {
                        Task.engine().runUIThread(new UIOkRunnable(taskId, downloadFile, fromObj));
                    }
                    lddd("download onCompleted: " + downloadFile.getAbsolutePath());
                }

                @Override
                public void onError(DownloadTask downloadTask, int errorCode) {
                    lddd("onError: " + downloadTask.getErrMsg() + ";file:" + downloadTask.getFileName() + ";dir:" + downloadTask.getSaveDirPath());
                    if (httpListener != null) {
                        Task.engine().runUIThread(new UIFailRunnable(taskId, errorCode, downloadTask.getErrMsg()));
                    }
                    if (httpListener2 != null) {
                        Task.engine().runUIThread(new UIFailRunnable(taskId, errorCode, downloadTask.getErrMsg(), fromObj));
                    }
                    // Cancels the job built here (the captured task), after both listeners have
                    // been queued their failures.
                    downloadManager.cancel(task);
                }
            });
        } catch (Exception e) {
            // A setup failure only prints the trace; no listener is told and resume is never
            // called.
            e.printStackTrace();
            return;
        }

        /**
         * 启动下载任务
         */
        DownloadTask task2 = downloadManager.resume(url);
        Log.d(TTAG, "asyncDownloadTask: " + task2.getDownloadStatus());
        // When the resumed job reports status 5, or the url is empty, the first registered
        // listener's onCompleted is invoked directly on this thread instead of waiting for the
        // manager.
        if (task2.getDownloadStatus() == 5 || TextUtils.isEmpty(url)) {
            List<DownloadTaskListener> listeners = task2.getDownloadListener();
            if (listeners != null && listeners.size() > 0) {
                listeners.get(0).onCompleted(task2);
            }
        }
    }

    /**
     * Pairs with asyncDownloadStopTask(false): each fire() either pauses or resumes the download
     * whose id is this task's url.
     */
    public TaskImpl downloadStop() {
        taskType = 7;
        return this;
    }

    /**
     * responseClass and responseType clear each other, so at most one is set and onResponse knows
     * which one to parse with.
     */
    public TaskImpl responseClass(Class classOfT) {
        this.classOfT = classOfT;
        this.type = null;
        return this;
    }

    public TaskImpl responseType(Type type) {
        this.type = type;
        this.classOfT = null;
        return this;
    }

    /**
     * Counts fire() calls on this instance; it is never reset on success.
     */
    private int fireCount = 0;

    /**
     * Calls 1 to 3 submit; call 4 logs, resets the count to 0 and returns, so call 5 submits
     * again. Refires from host-error retries and token logins add to the same count.
     */
    public void fire() {
        fireCount++;
        if (fireCount > 3) {
            fireCount = 0;
            Log.e(TTAG, "task:" + this + "...fireCount is more than 3,so stop task......");
            return;
        }
        submit();
    }

    /**
     * Replaces any headers added earlier; addHeader instead creates the Bundle on first use and
     * keeps adding to it.
     */
    public TaskImpl setHeader(Bundle headers) {
        this.headers = headers;
        return this;
    }

    /**
     * Params are appended to the url as a query string when httpTask runs, then cleared.
     */
    public TaskImpl setParams(Bundle params) {
        this.params = params;
        return this;
    }

    public TaskImpl addHeader(String key, String value) {
        if (headers == null) {
            headers = new Bundle();
        }
        headers.putString(key, value);
        return this;
    }

    public TaskImpl addParams(String key, String value) {
        if (params == null) {
            params = new Bundle();
        }
        params.putString(key, value);
        return this;
    }

    /**
     * A non-empty postData is sent as the POST body in place of the serialized fromObj.
     */
    public TaskImpl addData(String postData) {
        this.postData = postData;
        return this;
    }

    public TaskImpl setHttpListener(Task.OnHttp httpListener) {
        this.httpListener = httpListener;
        return this;
    }

    /**
     * Overload chosen by listener type; httpListener2 also receives fromObj in every callback.
     */
    public TaskImpl setHttpListener(Task.OnHttp2 httpListener2) {
        this.httpListener2 = httpListener2;
        return this;
    }

    public TaskImpl setPreOkTask(Task.OnRreOK preSucListener) {
        this.preSucListener = preSucListener;
        return this;
    }

    public TaskImpl setPreTask(Task.OnTask preListener) {
        this.preListener = preListener;
        return this;
    }

    public TaskImpl setProgress(Task.OnProgress progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public TaskImpl setLoaderTask(Task.OnUILoad uiListener) {
        this.uiListener = uiListener;
        return this;
    }

    public TaskImpl setFilePath(String filePath) {
        this.file = filePath;
        return this;
    }

    /**
     * fromObj is the input to preListener, the POST body when no postData is set, the Request
     * carrying the token in v2 mode, and the extra passed to httpListener2.
     */
    public TaskImpl from(Object fromObj) {
        this.fromObj = fromObj;
        return this;
    }

    /**
     * Any other taskType, including the default, does nothing, so fire() returns silently.
     */
    private void submit() {
        switch (taskType) {
            case 1:
            case 2:
                asyncHttpTask();
                break;
            case 3:
                asyncDownloadTask();
                break;
            case 5:
                asyncLocalTask();
                break;
            case 7:
                asyncDownloadStopTask(false);
                break;
            case 8:
                if ("downLoadSkin".equals(downLoadType)) {
                    asyncDownloadSkinTask();
                } else {
                    asyncDownloadTask();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registers with addDownloadTask, then resumes the job by url. Completion checks that the file
     * exists before posting it to preSucListener and both HTTP listeners on the UI thread.
     */
    private void asyncDownloadTask() {
        if (TextUtils.isEmpty(url)) {
            url = taskId;
        }

        if (downloadManager == null)
            downloadManager = DownloadManager.getInstance(Task.engine().getContext());
        final DownloadTask task = new DownloadTask();
        task.setId(url);
        try {
            task.setSaveDirPath(file + "/");
            task.setUrl(url);
            task.setFileName(UUID.randomUUID().toString());
            downloadManager.addDownloadTask(task, new DownloadTaskListener() {
                @Override
                public void onPrepare(DownloadTask downloadTask) {
                    lddd("download onPrepare: " + file + " " + task.getFileName());
                }

                @Override
                public void onStart(DownloadTask downloadTask) {
                    lddd("download onStart: " + task.getFileName());
                }

                @Override
                public void onDownloading(final DownloadTask downloadTask) {
                    lddd("run: " + downloadTask.getPercent());
                    if (progressListener != null) {
                        Task.engine().runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.progress(taskId, (int) downloadTask.getPercent(), 100);
                            }
                        });
                    }
                }

                @Override
                public void onPause(DownloadTask task) {
                    lddd("download onPause: ");
                }

                @Override
                public void onCancel(DownloadTask task) {
                    lddd("download cancel...");
                }

                @Override
                public void onCompleted(final DownloadTask downloadTask) {
                    final File downloadFile = new File(downloadTask.getSaveDirPath() + downloadTask.getFileName());
                    // As in the skin path, a missing file cancels the task and is reported as a
                    // failure.
                    if (!downloadFile.exists()) {
                        downloadManager.cancel(downloadTask);
                        Task.engine().runUIThread(new UIFailRunnable(taskId, Task.ERROR_DOWNLOAD, downloadFile));
                        return;
                    }
                    if (preSucListener != null) {
                        try {
                            Task.engine().runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    preSucListener.taskPreOk(taskId, downloadFile);
                                }
                            });
                        } catch (Exception e1) {
                            Log.e(TTAG, "preOkTask run error...:taskId:" + taskId + ";error:" + e1);
                            e1.printStackTrace();
                        }
                    }
                    if (httpListener != null) {
                        Task.engine().runUIThread(new UIOkRunnable(taskId, downloadFile));
                    }
                    if (httpListener2 != null) {
                        Task.engine().runUIThread(new UIOkRunnable(taskId, downloadFile, fromObj));
                    }
                    lddd("download onCompleted: " + downloadFile.getAbsolutePath());
                }

                @Override
                public void onError(DownloadTask downloadTask, int errorCode) {
                    lddd("onError: " + downloadTask.getErrMsg() + ";file:" + downloadTask.getFileName() + ";dir:" + downloadTask.getSaveDirPath());
                    if (httpListener != null) {
                        Task.engine().runUIThread(new UIFailRunnable(taskId, errorCode, downloadTask.getErrMsg()));
                    }
                    if (httpListener2 != null) {
                        Task.engine().runUIThread(new UIFailRunnable(taskId, errorCode, downloadTask.getErrMsg(), fromObj));
                    }
                    downloadManager.cancel(task);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        /**
         * 启动下载任务
         */
        DownloadTask task2 = downloadManager.resume(url);
        Log.d(TTAG, "asyncDownloadTask: " + task2.getDownloadStatus());
        if (task2.getDownloadStatus() == 5 || TextUtils.isEmpty(url)) {
            List<DownloadTaskListener> listeners = task2.getDownloadListener();
            if (listeners != null && listeners.size() > 0) {
                listeners.get(0).onCompleted(task2);
            }
        }
    }

    /**
     * With cancel false, this toggles the download: a job in status 6 is resumed and any other
     * status is paused. An unknown url does nothing.
     */
    private void asyncDownloadStopTask(boolean cancel) {
        if (TextUtils.isEmpty(url)) {
            url = taskId;
        }
        if (downloadManager == null)
            downloadManager = DownloadManager.getInstance(Task.engine().getContext());
        if (cancel) {

            downloadManager.cancel(url);
        } else {

            DownloadTask task = downloadManager.getCurrentTaskById(url);
            if (task == null) return;
            if (task.getDownloadStatus() == 6) {
                downloadManager.resume(url);
            } else {
                downloadManager.pause(url);
            }
        }
    }

    /**
     * Names the file after taskId inside the engine's local path, passes it with this task to
     * JsonTricks.loadJsonObj and returns it.
     */
    private File storeTask() {
        File f = new File(Task.engine().getLocalPath(), taskId);
        JsonTricks.loadJsonObj(this, f);
        return f;
    }


    /**
     * Whatever preListener returns replaces fromObj, so it can rewrite the request body or local
     * result. If it throws, fromObj is kept unchanged.
     */
    private Object doTask() {
        if (preListener != null) {
            try {
                fromObj = preListener.taskDo(taskId, fromObj);
            } catch (Exception e) {
                Log.e(TTAG, "task:" + taskId + ",taskdo error:" + e);
                e.printStackTrace();
            }
        }
        return fromObj;
    }

    /**
     * The AsyncTask is created inside a runnable posted through runUIThread, because AsyncTask
     * expects to be started on the main thread.
     */
    private void asyncLocalTask() {
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                runLocalTask();
            }
        });
    }

    private void runLocalTask() {
        // doTask runs in doInBackground and its result is handed to uiListener.loadData on the
        // main thread in onPostExecute. The argument given to execute is not read; doTask works on
        // the field.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return doTask();
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (uiListener != null) {
                    try {
                        uiListener.loadData(taskId, o);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TTAG, "taskid:" + taskId + ";uiListener 's loadData has error:" + e);
                    }
                } else {
                    Log.e(TTAG, "asyncLocalTask 's uiListener is null..... ");
                }
            }
        }.execute(fromObj);
    }

    /**
     * Entry for GET and POST; the token checks run on the calling thread before any work is posted
     * to bizCenter.
     */
    private void asyncHttpTask() {
        // Trace of broken_token_count from 0: the first four calls without a token see 0 to 3,
        // pass the check and start a login. The fifth sees 4 and falls to the block below.
        if (TextUtils.isEmpty(Task.engine().getToken()) && isUseToken() && broken_token_count <= 3) {
            broken_token_count++;
            doTokenBroken();//获得token
            return;
        }
        // Once the count is above 3, this stops the request even if a token is now present; only a
        // successful login in getTokenTask's callback resets it to 0.
        if (broken_token_count > 3) {
            Msg.t("token 失效了。。。。");
            Log.e(HTAG, "token is broken along , more then 3 times....");
            return;
        }

        // In v2 mode fromObj must be a Request or null, or the cast throws; the token is copied
        // into its actiondata just before the body is serialized.
        if (isUseToken() && isTokenVersion) {
            Request request = (Request) fromObj;
            if (request != null && request.actiondata != null) {
                request.actiondata.token = Task.engine().getToken();
            }
        }

        // doTask runs first so preListener can change fromObj before httpTask serializes it;
        // exceptions from httpTask are logged here and no listener is told.
        Task.bizCenter().post(new Runnable() {
            @Override
            public void run() {
                doTask();
                try {
                    httpTask();
                } catch (Exception e) {
                    lhe("http task :" + taskId + ",has error:" + e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the OkHttp request from url, params, body and headers, then handles the async reply:
     * retry on host errors, parse on success, and post results or failures to the UI thread.
     */
    private void httpTask() {
        if (TextUtils.isEmpty(url)) {
            url = taskId;
        }
        // May rewrite both url and taskId when the engine reports a host error, and this happens
        // before params are appended.
        checkHostErrorHandler();
        // Params are nulled after use, so a refire through fire() does not append the same query
        // string twice.
        if (params != null) {
            buildUrlWithParams();
            params = null;
        }
        okhttp3.Request.Builder builder = null;
        String strbody = "nobody";
        RequestBody body = null;
        if (taskType == 2) {
            // Both branches send the body as text/plain. If fromObj cannot be serialized, strbody
            // keeps the literal "nobody" and that string is posted.
            if (TextUtils.isEmpty(postData)) {
                try {
                    strbody = JsonTricks.getSimpleString(fromObj);
                } catch (Exception e) {
                    lhe("the post body is not a json ! obj:" + fromObj + "---taskid:" + taskId);
                    e.printStackTrace();
                }
                body = RequestBody.create(PLAN, strbody);
                builder = new okhttp3.Request.Builder().url(url)
                        .post(body);
            } else {
                body = RequestBody.create(PLAN, postData);
                builder = new okhttp3.Request.Builder().url(url)
                        .post(body);
            }

        } else {
            builder = new okhttp3.Request.Builder()
                    .url(url);
        }

        // addHeader on the builder appends, so a key already set elsewhere is sent twice rather
        // than replaced.
        if (headers != null) {
            for (String key : headers.keySet()) {
                String str = (String) headers.getString(key);
                builder.addHeader(key, str);
                lh("addheader:" + key + ":" + str);
            }
        }

        okhttp3.Request request = builder.build();
        lh("url:" + url);
        lh("request header:" + request.headers());
        lh("request body:" + strbody);

        OKHttpImpl.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFailure(e);
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                onResponse(response);
            }

            public void onFailure(IOException e) {
                lh("onFailure:" + e);
                if (e != null) {
                    e.printStackTrace();
                }
                // Only UnknownHostException or SSLHandshakeException, and only while hostError is
                // below 1, leads to onHostError and a refire. Every other failure posts code -1
                // with the exception.
                if (e != null && hostError < 1 && ("UnknownHostException".equals(e.getClass().getSimpleName()) || "SSLHandshakeException".equals(e.getClass().getSimpleName()))) {//host error &dns fail
                    onHostError();
                    fire();
                    return;
                }
                Task.engine().runUIThread(new UIFailRunnable(taskId, -1, e));
            }

            public void onResponse(final okhttp3.Response response) throws IOException {
                lh("onResponse code:" + response.code());
                lh("onResponse header:" + response.headers());
                String resultString = null;
                try {
                    // The body can be read only once, so it is kept as a string. On an
                    // IOException, resultString stays null and parsing then produces no object.
                    resultString = response.body().string();
                    lh("onResponse body:" + resultString);
                } catch (IOException e) {
                    lhe("body is null..." + e);
                    e.printStackTrace();
                }
                if (response.isSuccessful()) {
                    Object t = null;
                    try {
                        // classOfT wins over type; with neither set, t stays null and the
                        // listeners below receive a failure with code 0.
                        if (classOfT != null) {
                            Log.d(TTAG, "parse json as claz:" + taskId);
                            t = JsonTricks.getSimpleObject(resultString, classOfT);
                        } else if (type != null) {
                            Log.d(TTAG, "parse json as type:" + taskId);
                            t = JsonTricks.getSimpleObject(resultString, type);
                        } else {
                            Log.e(TTAG, "back obj is null...:taskId:" + taskId);
                        }
                    } catch (Exception e) {
                        Log.e(TTAG, "back obj is not right type json obj...:taskId:" + taskId + " : type" + type + ";error:" + e);
                        e.printStackTrace();
                    }
                    // Called directly on the OkHttp callback thread, before any UI runnable is
                    // posted, and skipped when parsing produced nothing.
                    if (preSucListener != null && t != null) {
                        try {
                            Log.e(TTAG, "t:" + t);
                            preSucListener.taskPreOk(taskId, t);
                        } catch (Exception e) {
                            Log.e(TTAG, "preOkTask run error...:taskId:" + taskId + ";error:" + e);
                            e.printStackTrace();
                        }
                    }
                    if (httpListener != null && t != null) {
                        if (isTokenVersion) {
                            try {
                                BaseResponse baseResponse = (BaseResponse) t;
                                // If the cast to BaseResponse fails, the error is logged and the
                                // response falls through to the OK runnable below.
                                if (baseResponse.isTokenBroken() && isUseToken()) {//token 失效了。。。。
                                    Log.e(TTAG, "response code is 1401,now will get token....");
                                    Task.engine().runUIThread(new UIFailRunnable(taskId, response.code(), response));
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TTAG, "处理类型转换错误");
                            }
                        }
                        // This is posted only when the token-broken failure above was not.
                        Task.engine().runUIThread(new UIOkRunnable(taskId, t));
                    } else if (httpListener != null) {
                        Task.engine().runUIThread(new UIFailRunnable(taskId, 0, response));
                    }
                    // Reached only if the httpListener branch did not return. Because
                    // UIFailRunnable already notifies both listeners, a token-broken reply still
                    // reaches httpListener2.
                    if (httpListener2 != null && t != null) {
                        if (isTokenVersion) {
                            try {
                                BaseResponse baseResponse = (BaseResponse) t;
                                if (baseResponse.isTokenBroken() && isUseToken()) {//token 失效了。。。。
                                    Log.e(TTAG, "response code is 1401,now will get token....");
                                    Task.engine().runUIThread(new UIFailRunnable(taskId, response.code(), response));
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TTAG, "处理类型转换错误");
                            }
                        }
                        Task.engine().runUIThread(new UIOkRunnable(taskId, t, fromObj));
                    } else if (httpListener2 != null) {
                        Task.engine().runUIThread(new UIFailRunnable(taskId, 0, response, fromObj));
                    }
                } else {
                    // A 401 posts this failure only, so the listener receives taskFail once with
                    // code 401.
                    if (response.code() == 401) {//token 失效了。。。。
                        Log.e(TTAG, "response code is 401,now will get token....");
                        Task.engine().runUIThread(new UIFailRunnable(taskId, response.code(), response));
                        return;
                    }
                    Task.engine().runUIThread(new UIFailRunnable(taskId, response.code(), response));

                }
            }
        });
    }


    /**
     * The same rewritten value is assigned to taskId as well as url, so later lookups keyed by
     * taskId use the new address.
     */
    private void checkHostErrorHandler() {
        if (Task.engine().isHostError()) {
            url = taskId = Action.handleHostErrorUrl(url);
        }
    }

    private void buildUrlWithParams() {
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                String str = (String) params.getString(key);
                // Params are appended to the url field with each value encoded, for example
                // "a/b" with x=1,y=2 → "a/b?x=1&y=2". Order follows the Bundle's key set.
                if (url.contains("?")) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += key + "=" + Uri.encode(str);
            }
        }
    }

    /**
     * Token handling applies to every taskId except the login, registration, verification, version
     * and source actions listed, which are matched by exact string equality with their urls.
     */
    private boolean isUseToken() {

        return IS_USE_TOKEN && !(TextUtils.equals(taskId, Action.Verify.getUrl())
                || TextUtils.equals(taskId, Action.Login_Reg.getUrl())
                || TextUtils.equals(taskId, Action.BindTA.getUrl())
                || TextUtils.equals(taskId, Action.VERSION_UPDATE.getUrl())
                || TextUtils.equals(taskId, Action.GET_SOURSE.getUrl())
                || TextUtils.equals(taskId, Action.LoginTA.getUrl())
                || TextUtils.equals(taskId, Action.ORG_REGISTER.getUrl())
                || TextUtils.equals(taskId, Action.ORG_LOGIN.getUrl())
                || TextUtils.equals(taskId, Action.TEACHER_LOGIN.getUrl())
                || TextUtils.equals(taskId, Action.ORG_RESET_PASSWD.getUrl()));

    }

    /**
     * Picks one login call from engine flags in the order hardware, org, teacher, then the default
     * login_reg. Its listener refires lastTask on success and forwards any other outcome as a
     * failure.
     */
    private void getTokenTask() {
        lastTask = this;
        boolean lannezoHardWare = Task.engine().isLannezoHardWare();
        boolean huiOrg = Task.engine().isHuiOrg();
        boolean huiTeacher = Task.engine().isHuiTeacher();

        Task.OnHttp listener = new Task.OnHttp<com.lannezo.sdk.im.http.Response<?>>() {
            @Override
            public void taskOk(String taskId, com.lannezo.sdk.im.http.Response<?> response) {
                if (response.isSuccess()) {
                    broken_token_count = 0;
                    if (lastTask != null) {
                        lastTask.fire();
                    } else {
                        Log.e(TTAG, "lastTask is null....");
                    }
                } else if (response.isTokenBroken()) {
                    Log.e(HTAG, "get token return token broken !!!!!!!!!!!!!!!!!!");
                    Task.engine().runUIThread(new UIFailRunnable(taskId, 0, response));
                } else {
                    Task.engine().runUIThread(new UIFailRunnable(taskId, 0, response));
                }
            }

            @Override
            public void taskFail(String taskId, int errCode, Object errInfo) {
                Task.engine().runUIThread(new UIFailRunnable(taskId, errCode, errInfo));
            }

            // When isAccountError is true and the engine has a login-account error listener, that
            // listener is run on the UI thread.
            public void taskfail(final boolean isAccountError) {//token 失效
                Log.e(TTAG, "token is broken...");
                Task.engine().runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAccountError && Task.engine().getLoginAccountErrorListenr() != null) {
                            Task.engine().getLoginAccountErrorListenr().run();
                        }
                    }
                });
            }
        };

        if (lannezoHardWare) {
            Task.getAccountManagerV2().ta_Login(listener);
        } else if (huiOrg) {
            Task.getAccountManagerV2().loginHuiOrg(Task.engine().getUserPhone(), Task.engine().getPassWord(), listener);
        } else if (huiTeacher) {
            Task.getAccountManagerV2().loginHuiTeacher(Task.engine().getUserPhone(), Task.engine().getPassWord(), listener);
        } else {
            Task.getAccountManagerV2().login_reg(listener);
        }

    }

    /**
     * Counts login attempts started because no token was present; see asyncHttpTask for the limit
     * of 3.
     */
    private int broken_token_count = 0;

    private void doTokenBroken() {
        getTokenTask();
    }

    /**
     * lh logs at debug level and lhe at error level under the http tag, and both also copy the
     * line to DocNet.logH; lddd logs under the task tag and copies to DocDownload.logDetail.
     */
    private void lh(String str) {
        if (isDebugHttp) {
            Log.d(HTAG, "task" + taskID + ":" + str);
            DocNet.logH("task" + taskID + ":" + str);
        }
    }


    private void lhe(String str) {
        if (isDebugHttp) {
            Log.e(HTAG, "task" + taskID + ":" + str);
            DocNet.logH("task" + taskID + ":" + str);
        }
    }

    private void lddd(String str) {
        if (isDebugHttp) {
            Log.d(TTAG, "task" + taskID + ":" + str);
            DocDownload.logDetail("task" + taskID + ":" + str);
        }
    }

    //=======UI
    private class UIOkRunnable implements Runnable {
        private String taskId;
        private Object data;
        /**
         * The caller's fromObj, passed to httpListener2 ahead of the result data.
         */
        private Object extra;
        private boolean forListener2;

        public UIOkRunnable(String taskId, Object data) {
            this.taskId = taskId;
            this.data = data;
        }

        public UIOkRunnable(String taskId, Object data, Object fromObj) {
            this.taskId = taskId;
            this.data = data;
            extra = fromObj;
            forListener2 = true;
        }

        /**
         * The two-argument form notifies httpListener and the three-argument form notifies
         * httpListener2. Callers with both listeners set post one runnable per listener, so each
         * listener is called once. Listener exceptions are printed and swallowed.
         */
        @Override
        public void run() {
            try {
                if (!forListener2 && httpListener != null)
                    httpListener.taskOk(taskId, data);
                if (forListener2 && httpListener2 != null)
                    httpListener2.taskOk(taskId, extra, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike UIOkRunnable, this notifies both listeners. The code is -1 for transport failures and 0
     * when the response was not usable, and the HTTP status is used otherwise. data holds the
     * exception or the Response.
     */
    private class UIFailRunnable implements Runnable {
        private String taskId;
        private Object data;
        private int code;
        private Object extra;

        /**
         * Leaves extra null, so httpListener2 receives null in place of fromObj when a failure is
         * built this way.
         */
        public UIFailRunnable(String taskId, int error_code, Object data) {
            this.taskId = taskId;
            this.data = data;
            this.code = error_code;
        }

        /**
         * Used when the failure concerns httpListener2, so it receives fromObj; httpListener is
         * notified too if set.
         */
        public UIFailRunnable(String taskId, int error_code, Object data, Object fromObj) {
            this.taskId = taskId;
            this.data = data;
            this.code = error_code;
            extra = fromObj;
        }

        @Override
        public void run() {
            try {
                if (httpListener != null)
                    httpListener.taskFail(taskId, code, data);
                if (httpListener2 != null)
                    httpListener2.taskFail(taskId, extra, code, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
