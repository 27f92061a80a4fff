/*
 * Starts, pauses, resumes and cancels downloads keyed by URL through one shared DownloadManager,
 * tracking active tasks in its own map. Each task's events go to the single static callback, and
 * its entry is dropped on success or failure. downloadFile writes to the SDK cache file with a
 * caller's listener and is not tracked. Except for an already-downloaded file, callbacks arrive on
 * the download thread.
 */
package com.lanravex.mmsdk.utils.download2;

import android.util.Log;

import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.utils.CacheFileHelper;
import com.lanravex.mmsdk.utils.DirectoryHelper;

import java.io.File;
import java.util.HashMap;

/**
 * 提供为框架内部使用的下载文件的方法
 */
public class DownloadHelper {

    public static DownloadManager manager;

    /**
     * One listener shared by all downloads started through startDownload; replacing it redirects
     * events of downloads already running.
     */
    public static DownloadCallback callback;

    public static DownloadManager getManager() {
        if (manager == null) {
            manager = new DownloadManager(SdkContext.getCurrentActivity());
        }
        return manager;
    }

    public static HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

    public static void startDownload(int priority, String url, int speedLimit) {
        final DownloadManager downloadManager = DownloadHelper.getManager();
        // Both names come from url.hashCode(); for "abc" that is 96354, giving apk/96354.apk and
        // temp/96354.temp under the root directory.
        File target = new File(DirectoryHelper.getRootDir(), "apk/" + url.hashCode() + ".apk");
        File temp = new File(DirectoryHelper.getRootDir(), "temp/" + url.hashCode() + ".temp");
        // A URL already in the map is not enqueued again; its existing task is resumed instead,
        // which continues a paused download.
        if (tasks.get(url) == null) {
            DownloadTask task;
            if (speedLimit == 0) {
                task = new DownloadTask(url, target, temp);
                task.setPriority(priority);
            } else {
                task = new DownloadTask(url, target, temp, speedLimit);
                task.setPriority(priority);
            }
            tasks.put(url, task);
            final DownloadTask current = task;
            downloadManager.enqueue(task, new DownloadListener() {
                @Override
                public void onSuccess() {
                    Log.e("MMDownload", "■■■■■■■■■■■■■onProgressChange■■■■■■■■■■■■■■■ \n" + "下载成功" + callback);
                    tasks.remove(current.url);
                    if (callback != null) {
                        callback.onSuccess(current);
                    }
                }

                @Override
                public void onProgress(long downloadedBytes, long totalBytes) {
                    Log.e("MMDownload", "■■■■■■■■■■■■■onProgressChange■■■■■■■■■■■■■■■ \n" + "在下载了" + callback);
                    if (callback != null) {
                        callback.onProgress(current, downloadedBytes, totalBytes);
                    }
                }

                @Override
                public void onFailure() {
                    Log.e("MMDownload", "■■■■■■■■■■■■■onProgressChange■■■■■■■■■■■■■■■ \n" + "下载失败");
                    tasks.remove(current.url);
                    if (callback != null) {
                        callback.onFailure(current);
                    }
                }

                @Override
                public void onStart() {
                    Log.e("MMDownload", "■■■■■■■■■■■■■onProgressChange■■■■■■■■■■■■■■■ \n" + "开始下载" + callback);
                    if (callback != null) {
                        callback.onStart(current);
                    }
                }
            });
        } else {
            tasks.get(url).resume();
        }
    }

    public static void pauseDownload(String url) {
        // The URL must have an active task from startDownload; the pause takes effect at the
        // downloader's next 256 KB progress checkpoint.
        tasks.get(url).pause();
    }

    /**
     * 下载文件到指定的文件
     *
     * @param listener 下载的监听器， 在文件下载的过程中分别提供了开始下载、下载成功、下载失败、下载进度更新的回调方法；
     */
    public static void downloadFile(String url, DownloadListener listener) {
        if (DownloadHelper.manager == null) {
            // Built from the Application rather than the activity; the DownloadManager constructor
            // also initialises CacheDir, which the two-argument DownloadTask needs for its temp
            // file.
            DownloadHelper.manager = new DownloadManager(SdkContext.getCurrentActivity().getApplication());
        }
        File file = CacheFileHelper.getInstance().getCacheFile();
        // Removing the old cache file keeps DownloadManager from reporting instant success because
        // the target already exists.
        if (file.exists())
            file.delete();
        DownloadTask task = new DownloadTask(url, CacheFileHelper.getInstance().getCacheFile());
        manager.enqueue(task, listener);
    }

    public static void cancelDownload(String url) {
        // A running download notices cancellation at its next checkpoint and reports failure; the
        // temp file stays.
        tasks.get(url).cancel();
        tasks.remove(url);
    }

    public static DownloadTask getTask(String url) {
        return tasks.get(url);
    }

}
