package com.lannezo.sdk.im.librarys.download;

import android.content.Context;
import android.text.TextUtils;

import com.lannezo.sdk.im.task.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs downloads on its own threads. A task is added, then started by resume(id); pause(id) stops
 * it keeping the part already written, and a later resume asks the server for the rest. Finished
 * and cancelled tasks are dropped.
 */
public class DownloadManager {
    private static DownloadManager instance;

    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, Object> runLocks = new ConcurrentHashMap<>();

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Registers the task under its id. While a task with that id is still held, the listener joins
     * that task instead.
     */
    public void addDownloadTask(DownloadTask task, DownloadTaskListener listener) {
        DownloadTask old = tasks.get(task.getId());
        if (old != null) {
            old.listeners.add(listener);
            return;
        }
        task.listeners.add(listener);
        task.downloadStatus = DownloadTask.STATUS_PREPARE;
        tasks.put(task.getId(), task);
        listener.onPrepare(task);
    }

    /**
     * Skins are fetched the same way as other files.
     */
    public void addDownloadSkinTask(DownloadTask task, DownloadTaskListener listener) {
        addDownloadTask(task, listener);
    }

    public DownloadTask getCurrentTaskById(String id) {
        return tasks.get(id);
    }

    /**
     * Starts (or restarts after a pause) the task with this id and returns it.
     */
    public DownloadTask resume(String id) {
        final DownloadTask task = tasks.get(id);
        if (task == null || TextUtils.isEmpty(task.getUrl())) {
            return task;
        }
        synchronized (task) {
            int status = task.downloadStatus;
            if (status == DownloadTask.STATUS_START || status == DownloadTask.STATUS_DOWNLOADING) {
                return task;
            }
            task.downloadStatus = DownloadTask.STATUS_START;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lockFor(task.getId())) {
                    download(task);
                }
            }
        });
        return task;
    }

    private Object lockFor(String id) {
        Object lock = new Object();
        Object prev = runLocks.putIfAbsent(id, lock);
        return prev != null ? prev : lock;
    }

    public void pause(String id) {
        DownloadTask task = tasks.get(id);
        if (task != null) {
            task.downloadStatus = DownloadTask.STATUS_PAUSE;
        }
    }

    public void cancel(String id) {
        DownloadTask task = tasks.remove(id);
        if (task != null) {
            task.downloadStatus = DownloadTask.STATUS_CANCEL;
            for (DownloadTaskListener l : task.listeners) {
                l.onCancel(task);
            }
        }
    }

    public void cancel(DownloadTask task) {
        cancel(task.getId());
    }

    private void download(DownloadTask task) {
        for (DownloadTaskListener l : task.listeners) {
            l.onStart(task);
        }
        File file = new File(task.getSaveDirPath(), task.getFileName());
        file.getParentFile().mkdirs();
        long done = file.length();
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(task.getUrl());
        } catch (IllegalArgumentException e) {
            fail(task, file, Task.ERROR_DOWNLOAD, e.toString());
            return;
        }
        if (done > 0) {
            builder.header("Range", "bytes=" + done + "-");
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                fail(task, file, response.code(), "http " + response.code());
                return;
            }
            if (response.code() != 206) {
                done = 0;
            }
            long length = response.body().contentLength();
            task.totalSize = length < 0 ? -1 : done + length;
            task.completedSize = done;
            synchronized (task) {
                if (task.downloadStatus != DownloadTask.STATUS_START) {
                    return;
                }
                task.downloadStatus = DownloadTask.STATUS_DOWNLOADING;
            }
            int lastPercent = -1;
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (task.downloadStatus != DownloadTask.STATUS_DOWNLOADING) {
                        if (task.downloadStatus == DownloadTask.STATUS_PAUSE) {
                            for (DownloadTaskListener l : task.listeners) {
                                l.onPause(task);
                            }
                        }
                        return;
                    }
                    out.write(buf, 0, n);
                    task.completedSize += n;
                    if ((int) task.getPercent() != lastPercent) {
                        lastPercent = (int) task.getPercent();
                        for (DownloadTaskListener l : task.listeners) {
                            l.onDownloading(task);
                        }
                    }
                }
            }
            task.totalSize = task.completedSize;
            task.downloadStatus = DownloadTask.STATUS_COMPLETED;
            tasks.remove(task.getId());
            for (DownloadTaskListener l : task.listeners) {
                l.onCompleted(task);
            }
        } catch (IOException e) {
            fail(task, file, Task.ERROR_DOWNLOAD, e.toString());
        }
    }

    private void fail(DownloadTask task, File file, int code, String msg) {
        task.errMsg = msg;
        task.downloadStatus = DownloadTask.STATUS_ERROR;
        file.delete();
        for (DownloadTaskListener l : task.listeners) {
            l.onError(task, code);
        }
    }
}
