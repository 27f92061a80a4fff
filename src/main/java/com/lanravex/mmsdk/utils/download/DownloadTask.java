/*
 * Describes one download: url, target and temp files, speed limit, last reported progress, and
 * flags that DownloadEngine reads while running. pause, resume and cancel change those flags from
 * other threads. resume uses the task's monitor with DownloadEngine.waitIfPaused to wake a paused
 * loop.
 */
package com.lanravex.mmsdk.utils.download;

import java.io.File;

/*文件下载任务实体类
 *
 * */
public class DownloadTask {
    public String url;                      //文件远程地址
    public int priority;                    //任务的优先级
    public DownloadListener listener;       //下载任务的监听器
    public long downloadedBytes;            //此任务以下载的字节数
    public long totalBytes;                 //此任务需要下载的总字节数
    public File file;                       //文件存放的目标文件
    public File tempFile;                   //文件存储的缓存文件
    public int speedLimit = 0;              //该任务的限速值，单位 KB/s，为0则不限速

    private boolean paused = false;            //是否暂停
    protected boolean waiting = false;          //是否在等待中
    protected boolean canceled = false;         //是否已取消
    protected boolean downloading = false;      //是否下载中


    public DownloadTask(String url, File file) {
        this(url, file, null);
    }

    public DownloadTask(String url, File file, File tempFile) {
        this(url, file, tempFile, 0);
    }

    public DownloadTask(String url, File file, File tempFile, int speedLimit) {

        this.url = url;
        this.file = file;
        // Without an explicit temp file, it defaults to temp/<url hash>.temp under
        // DownloadDirectory, which needs DownloadDirectory.init to have run.
        if (tempFile == null && DownloadDirectory.directory != null) {
            //由于 hashCode 不一定能保证 url 的唯一性，这里需要 Move to not use hashCode to make the temp file name or add exists check
            tempFile = new File(DownloadDirectory.directory, "temp/" + url.hashCode() + ".temp");
        }

        // Parent directories are created up front, so the engine can open the temp file for
        // appending and rename it onto the target.
        new File(tempFile.getParent()).mkdirs();//todo error check
        new File(file.getParent()).mkdirs();//todo error check

        this.tempFile = tempFile;
        this.speedLimit = speedLimit;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    protected void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public boolean isPaused() {
        return paused;
    }



    /**
     * 进度回调接口包装器
     */
    protected DownloadListener innerListener = new DownloadListener() {
        // The engine always calls this wrapper, and events are dropped while no listener is set.
        @Override
        public void onStart() {
            if (DownloadTask.this.listener != null) {
                DownloadTask.this.listener.onStart();
            }
        }

        @Override
        public void onComplete() {
            if (DownloadTask.this.listener != null) {
                DownloadTask.this.listener.onComplete();
            }
        }

        @Override
        public void onProgress(long downloadedBytes, long totalBytes) {
            // Progress is stored on the task only when a listener is present.
            if (DownloadTask.this.listener != null) {
                DownloadTask.this.listener.onProgress(downloadedBytes, totalBytes);
                DownloadTask.this.downloadedBytes = downloadedBytes;
                DownloadTask.this.totalBytes = totalBytes;
            }
        }

        @Override
        public void onError() {
            if (DownloadTask.this.listener != null) {
                DownloadTask.this.listener.onError();
            }
        }
    };

    /**
     * 暂停
     */
    protected void pause() {
        // Only sets the flag. The engine notices it at its next progress checkpoint and then
        // blocks.
        paused = true;
    }

    /**
     * 恢复，必要时唤醒等待中的下载
     */
    protected void resume() {
        // This uses the same lock as waitIfPaused, so the engine cannot begin waiting between this
        // check and the early return.
        synchronized (this) {
            paused = false;
            if (!waiting) {//如果没有等待状态，不需要做唤醒操作
                return;
            }
        }
        DownloadEngine.wakeWaiter(this);
    }

    /**
     * 取消
     */
    protected void cancel() {
        // A paused loop is woken first, so it runs on to its next checkpoint, where it sees
        // canceled and stops.
        resume();
        canceled = true;
    }
}
