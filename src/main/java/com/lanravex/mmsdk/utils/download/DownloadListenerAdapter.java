/*
 * Implements every DownloadListener method as a no-op, so a subclass overrides only the events it
 * needs.
 */
package com.lanravex.mmsdk.utils.download;

/**
 * 下载事件监听适配器，方便使用者对方法
 */
public class DownloadListenerAdapter implements DownloadListener {
    @Override
    public void onStart() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onProgress(long downloadedBytes, long totalBytes) {

    }

    @Override
    public void onError() {

    }
}
