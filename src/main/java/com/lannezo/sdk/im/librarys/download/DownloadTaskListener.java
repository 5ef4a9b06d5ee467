package com.lannezo.sdk.im.librarys.download;

/**
 * Progress of one download. Called on the download thread.
 */
public interface DownloadTaskListener {
    void onPrepare(DownloadTask downloadTask);

    void onStart(DownloadTask downloadTask);

    void onDownloading(DownloadTask downloadTask);

    void onPause(DownloadTask downloadTask);

    void onCancel(DownloadTask downloadTask);

    void onCompleted(DownloadTask downloadTask);

    void onError(DownloadTask downloadTask, int errorCode);
}
