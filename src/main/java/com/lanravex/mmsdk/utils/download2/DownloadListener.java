package com.lanravex.mmsdk.utils.download2;

/**
 * 下载器监听
 */

    public interface DownloadListener {

        /**
         * Invoked when a task has finished successfully
         */
        void onSuccess();

        /**
         * Invoked when a task make some progress
         *
         * @param currentBytes downloaded bytes
         * @param totalBytes   total bytes
         */
        void onProgress(long currentBytes, long totalBytes);

        /**
         * Invoked on a response other than 200 or 206, on any exception, and when the task is
         * cancelled.
         */
        void onFailure();

        /**
         * Invoked when a task is started
         */
        void onStart();
    }
