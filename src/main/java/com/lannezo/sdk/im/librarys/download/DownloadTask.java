package com.lannezo.sdk.im.librarys.download;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One file to fetch from url into saveDirPath + fileName, keyed by id in the DownloadManager.
 */
public class DownloadTask {
    public static final int STATUS_PREPARE = 1;
    public static final int STATUS_START = 2;
    public static final int STATUS_DOWNLOADING = 3;
    public static final int STATUS_CANCEL = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_PAUSE = 6;
    public static final int STATUS_ERROR = 7;

    private String id;
    private String url;
    private String saveDirPath;
    private String fileName;
    volatile int downloadStatus;
    long totalSize;
    long completedSize;
    String errMsg;
    final List<DownloadTaskListener> listeners = new CopyOnWriteArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Share of the file received so far, 0 to 100; 0 while the size is unknown.
     */
    public float getPercent() {
        return totalSize > 0 ? completedSize * 100f / totalSize : 0;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<DownloadTaskListener> getDownloadListener() {
        return listeners;
    }
}
