/*
 * Starts a DownloadEngine run on a new thread for each url not already in progress. Both maps are
 * static, so all manager instances share them. A url stays in taskMap from start until completion
 * or error, and its events reach the latest listener registered for it. A url whose target file
 * already exists completes at once without network access.
 */
package com.lanravex.mmsdk.utils.download;

import android.content.Context;

import java.util.HashMap;

/**
 * 下载管理其实是代理类，真正的下载交给DownloadEngine
 */
public class DownloadManager {

    private static HashMap<String, DownloadTask> taskMap = new HashMap<>();
    private static HashMap<String, DownloadListener> listenerMap = new HashMap<>();
    private DownloadEngine downloader;

    private int maxThreads = 5;

    public DownloadManager(Context context) {
        DownloadDirectory.init(context.getApplicationContext());
    }

    public boolean isCompleted(DownloadTask task) {
        return task.file.isFile();
    }

    /**
     * 开始下载
     */
    public boolean start2(final DownloadTask task, final DownloadListener listener) {
        if(downloader == null) {
            downloader = new DownloadEngine();
        }
        boolean result = false;
        // For a url already running, only its listener is replaced and false is returned.
        if (taskMap.get(task.url) != null) {//判断当前url是否存在任务
            listenerMap.put(task.url, listener);
        } else {
            listenerMap.put(task.url, listener);
            //判断文件是否存在
            if (isCompleted(task)) {//判断当前url是否存在文件
                if (listenerMap.get(task.url) != null) {
                    listenerMap.get(task.url).onComplete();
                }
                result = true;
            } else {
                taskMap.put(task.url, task);
                // Each event looks up the listener by url when it fires, so a listener replaced
                // later still receives the rest of the download.
                task.setListener(new DownloadListener() {
                    @Override
                    public void onStart() {
                        if (listenerMap.get(task.url) != null) {//判断当前url是否存在监听器
                            listenerMap.get(task.url).onStart();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listenerMap.get(task.url) != null) {//判断当前url是否存在监听器
                            listenerMap.get(task.url).onComplete();
                        }
                        // Removing the entry on completion or error lets the same url be started
                        // again.
                        taskMap.remove(task.url);
                    }

                    @Override
                    public void onProgress(long downloadedBytes, long totalBytes) {
                        if (listenerMap.get(task.url) != null) {//判断当前url是否存在监听器
                            listenerMap.get(task.url).onProgress(downloadedBytes, totalBytes);
                        }
                    }

                    @Override
                    public void onError() {
                        if (listenerMap.get(task.url) != null) {//判断当前url是否存在监听器
                            listenerMap.get(task.url).onError();
                        }
                        taskMap.remove(task.url);
                    }
                });
                // Each download gets its own thread, and true is returned as soon as it is
                // launched.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloader.download(task);
                    }
                }).start();
                result = true;
            }
        }
        return result;
    }

}
