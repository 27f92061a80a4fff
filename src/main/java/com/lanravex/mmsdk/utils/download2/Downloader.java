/*
 * Fetches a task's URL over HTTP into its temp file, resuming from the temp file's length with a
 * Range request, then renames the temp file to the target. Reading runs on the calling thread in 1
 * KB chunks; every 256 KB it reports progress, checks cancellation and blocks while paused, and
 * with a speed limit it sleeps to cap throughput. All outcomes are reported through the task's
 * listenerProxy.
 */
package com.lanravex.mmsdk.utils.download2;

import android.os.SystemClock;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class Downloader {
    protected static void waitWhilePaused(DownloadTask task) {
        synchronized (task) {
            if (task.isPaused()) {
                try {
                    task.waiting = true;
                    // wait releases the task's monitor so resume can enter notifyResumed; an
                    // interrupt just ends the wait and the download continues.
                    task.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    protected static void notifyResumed(DownloadTask task) {
        synchronized (task) {
            try {
                task.waiting = false;
                task.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void download(DownloadTask task) {
        // A cancelled task, or one already running on another thread, is skipped without any
        // callback.
        if (task.cancelled || task.running) {
            return;
        }
        task.running = true;
        try {
            task.listenerProxy.onStart();
            URL url = new URL(task.url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            long downloadedBytes = 0;
            if (task.tempFile.exists()) {
                downloadedBytes = task.tempFile.length();
            }
            // Asks the server for only the bytes after those already in the temp file; for an
            // empty temp file this is bytes=0-.
            connection.addRequestProperty("range", "bytes=" + downloadedBytes + "-");
            connection.setConnectTimeout(15 * 1000);
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_PARTIAL || responseCode == HttpURLConnection.HTTP_OK) {
                long totalBytes = connection.getContentLength();
                if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    // A 206 carries only the remainder, so the total is its length plus what is on
                    // disk: 400000 bytes kept and a 600000-byte reply give 1000000.
                    totalBytes += downloadedBytes;
                } else if (responseCode == HttpURLConnection.HTTP_OK) {
                    // A 200 means the server sent the whole file, so the partial temp data is
                    // discarded and counting restarts.
                    task.tempFile.delete();
                    downloadedBytes = 0;
                }
                // A target of exactly the expected size counts as finished, so no body is read.
                if (task.targetFile.length() == totalBytes) {
                    task.running = false;
                    connection.disconnect();
                    task.listenerProxy.onSuccess();
                    return;
                }
                InputStream is = connection.getInputStream();
                // Append mode keeps resumed bytes after those already on disk.
                OutputStream os = new BufferedOutputStream(new FileOutputStream(task.tempFile, true));
                int bufferSize = 1024;
                int limitSpeedAfterBytes = 1024;
                if (task.speedLimit > 0) {
                    limitSpeedAfterBytes = task.speedLimit * 1024;
                }
                byte[] buffer = new byte[bufferSize];
                int readBytes;
                int readBytesAfterLastNotifying = 0;
                int readBytesSinceLastSpeedLimit = 0;
                int bytesPerNotifying = 1024 * 256;
                long processTime = 0;
                long startTime = System.currentTimeMillis();
                while ((readBytes = is.read(buffer)) != -1) {

                    os.write(buffer, 0, readBytes);

                    downloadedBytes += readBytes;

                    //每累计读取 256KB 回调一次进度，并检查取消和暂停
                    readBytesAfterLastNotifying += readBytes;

                    if (readBytesAfterLastNotifying >= bytesPerNotifying) {
                        readBytesAfterLastNotifying = 0;
                        task.listenerProxy.onProgress(downloadedBytes, totalBytes);
                        if (task.cancelled) {
                            task.running = false;
                            // The temp file is kept, so a later download resumes from these bytes.
                            os.close();
                            is.close();
                            connection.disconnect();
                            task.listenerProxy.onFailure();
                            return;
                        }
                        waitWhilePaused(task);
                    }
                    if (task.speedLimit > 0) {
                        readBytesSinceLastSpeedLimit += readBytes;
                        if (readBytesSinceLastSpeedLimit >= limitSpeedAfterBytes) {
                            readBytesSinceLastSpeedLimit = 0;
                            if (task.speedLimit > 0) {
                                processTime = System.currentTimeMillis() - startTime;
                                // If a 102400-byte window at a 100 KB/s limit took 300 ms, the
                                // thread sleeps 700 ms, holding the rate near 100 KB per second.
                                if (processTime < 1000) {
                                    SystemClock.sleep(1000 - processTime);
                                }
                                startTime = System.currentTimeMillis();
                            }
                        }
                    }
                }

                // The last step below 256 KB is reported here so progress ends at the full size.
                task.listenerProxy.onProgress(downloadedBytes, totalBytes);
                os.close();
                is.close();

                if (task.targetFile.exists()) {
                    // The old target is deleted first so the rename can take its place.
                    task.targetFile.delete();
                }
                task.tempFile.renameTo(task.targetFile);
                task.listenerProxy.onSuccess();

            } else {
                task.listenerProxy.onFailure();
            }
            connection.disconnect();
        } catch (SocketTimeoutException e) {
            task.listenerProxy.onFailure();
            e.printStackTrace();
        } catch (Exception e) {
            task.listenerProxy.onFailure();
            e.printStackTrace();
        }
        // Reached after success, an HTTP error or an exception; the early-return paths clear
        // running themselves.
        task.running = false;
    }

}
