/*
 * Caller-facing download events, each carrying its DownloadTask, dispatched from DownloadHelper's
 * listener.
 */
package com.lanravex.mmsdk.utils.download;

public interface DownloadCallback {

    void onStart(DownloadTask task);

    void onProgress(DownloadTask task, long downloadedBytes, long totalBytes);

    void onFinish(DownloadTask task);

    void onFail(DownloadTask task);
}
