/*
 * Holds one download's URL, files, speed limit and progress, plus flags shared between the
 * download thread and callers that pause, resume or cancel it. Downloader events pass through
 * listenerProxy to the listener set later.
 */
package com.lanravex.mmsdk.utils.download2;

import java.io.File;

public class DownloadTask {
    public int priority;
    public DownloadListener listener;
    public String url;
    public File tempFile;
    public File targetFile;
    /**
     * Kilobytes per second; 0 or less disables throttling.
     */
    public int speedLimit = 0;
    public long currentBytes;
    public long totalBytes;
    private boolean paused = false;
    protected boolean waiting = false;
    protected boolean cancelled = false;
    protected boolean running = false;

    protected DownloadListener listenerProxy = new DownloadListener() {
        @Override
        public void onSuccess() {
            if (listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        public void onProgress(long currentBytes, long totalBytes) {
            if (listener != null) {
                listener.onProgress(currentBytes, totalBytes);
                DownloadTask.this.currentBytes = currentBytes;
                DownloadTask.this.totalBytes = totalBytes;
            }

        }

        @Override
        public void onFailure() {
            if (listener != null) {
                listener.onFailure();
            }
        }

        @Override
        public void onStart() {
            if (listener != null) {
                listener.onStart();
            }
        }
    };

    public DownloadTask(String url, File targetFile) {
        this(url, targetFile, null);
    }

    public DownloadTask(String url, File targetFile, File tempFile) {
        this(url, targetFile, tempFile, 0);
    }

    public DownloadTask(String url, File targetFile, File tempFile, int speedLimit) {
        this.url = url;
        this.targetFile = targetFile;
        // Without an explicit temp file, CacheDir.init must have run, since the path is built
        // under CacheDir.dir; otherwise tempFile stays null and getParent fails.
        if (tempFile == null) {
            if (CacheDir.dir != null) {
                tempFile = new File(CacheDir.dir, "temp/" + url.hashCode() + ".temp");
            }
        }

        // Creating both parent folders lets the Downloader open the temp file for append and
        // rename it to the target.
        new File(tempFile.getParent()).mkdirs();
        new File(targetFile.getParent()).mkdirs();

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

    protected void pause() {
        // Only read at the Downloader's 256 KB checkpoints, so some data still arrives after
        // pausing.
        paused = true;
    }

    protected void resume() {
        synchronized (this) {
            paused = false;
            // Only a thread already blocked in waitWhilePaused needs waking; otherwise clearing
            // the flag is enough.
            if (!waiting) return;
        }
        Downloader.notifyResumed(this);
    }

    protected void cancel() {
        // Waking a paused thread first lets it reach its next checkpoint, where it sees cancelled
        // and stops.
        resume();
        cancelled = true;
    }
}
