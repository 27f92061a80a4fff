/*
 * Receives download events from DownloadHelper, each carrying the DownloadTask they concern.
 */
package com.lanravex.mmsdk.utils.download2;

public interface DownloadCallback {
    void onStart(DownloadTask task);
    void onProgress(DownloadTask task, long downloadedBytes, long totalBytes);
    void onSuccess(DownloadTask task);
    void onFailure(DownloadTask task);
}
