/*
 * Runs each enqueued task on its own new thread through one Downloader, with listeners and
 * in-progress tasks kept in static URL-keyed maps shared by all instances. The listener set on the
 * task looks up the current listener for its URL at each event, so a later enqueue of the same URL
 * redirects events. Tasks whose target file already exists succeed at once without a network call.
 */
package com.lanravex.mmsdk.utils.download2;

import android.content.Context;

import java.util.HashMap;

/**
 * 下载的管理者
 */

public class DownloadManager {



    private static HashMap<String, DownloadTask> tasks = new HashMap<>();
    private static HashMap<String, DownloadListener> listeners = new HashMap<>();

    private int maxTasks = 5;
    //定义一个下载器实例
    private Downloader downloader;

    public DownloadManager(Context context) {
        // Initialises the shared CacheDir, which DownloadTask needs to place default temp files.
        CacheDir.init(context.getApplicationContext());
    }

    public boolean isDownloaded(DownloadTask task) {
        return task.targetFile.isFile();
    }



    public boolean enqueue(final DownloadTask task, final DownloadListener listener) {

        if (downloader == null) {
            downloader = new Downloader();
        }
        //如果正在下载
        if (tasks.get(task.url) != null) {
            // A URL still downloading is refused with false, and its listener is left unchanged.
            return false;
        }

        // Replaces any earlier listener for this URL; entries here are never removed.
        listeners.put(task.url, listener);

        if (isDownloaded(task)) {
            if (listeners.get(task.url) != null) {
                // Called synchronously on the caller's thread.
                listeners.get(task.url).onSuccess();
            }
            return true;
        }
        tasks.put(task.url, task);
        task.setListener(new DownloadListener() {
            @Override
            public void onSuccess() {
                if (listeners.get(task.url) != null) {
                    listeners.get(task.url).onSuccess();
                }
                // Removed after the listener runs, so the URL still counts as in progress during
                // onSuccess.
                tasks.remove(task.url);
            }

            @Override
            public void onProgress(long downloadedBytes, long totalBytes) {
                if (listeners.get(task.url) != null) {
                    listeners.get(task.url).onProgress(downloadedBytes, totalBytes);
                }
            }

            @Override
            public void onFailure() {
                if (listeners.get(task.url) != null) {
                    listeners.get(task.url).onFailure();
                }
                tasks.remove(task.url);
            }

            @Override
            public void onStart() {
                if (listeners.get(task.url) != null) {
                    listeners.get(task.url).onStart();
                }
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {

                downloader.download(task);
            }
        }).start();

        return true;
    }

}
