package com.lanravex.mmsdk.utils.download;

/**
 * 下载状态监听接口
 */
public interface DownloadListener {
    /**
     * 开始下载
     */
    void onStart();

    /**
     * 完成回调
     */
    void onComplete();

    /**
     * 进度回调
     *
     * @param downloadedBytes 已下载字节数
     * @param totalBytes      需要下载的字节总数
     */
    void onProgress(long downloadedBytes, long totalBytes);

    /**
     * 错误回调
     */
    void onError();
}
