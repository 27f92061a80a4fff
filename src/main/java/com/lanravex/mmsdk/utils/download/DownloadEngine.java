/*
 * Downloads one task over HTTP GET on the calling thread, resuming from the bytes already in the
 * task's temporary file. The body is appended to that temp file, which is renamed onto the target
 * at the end, and all events go through the task's innerListener. Cancel and pause are checked
 * only at progress checkpoints, where waitIfPaused blocks on the task's monitor until wakeWaiter
 * runs. An optional per-task limit throttles the loop in one-second cycles.
 */
package com.lanravex.mmsdk.utils.download;

import android.os.SystemClock;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 下载引擎
 */
public class DownloadEngine {


    /**
     * 如果任务被暂停了,将会进入等待唤醒的状态
     *
     * @param task
     */
    protected static void waitIfPaused(DownloadTask task) {
        // The check and the wait share the task lock, so a resume cannot slip in between them.
        // waiting is set first so resume knows a notify is needed, and an interrupt ends the wait.
        synchronized (task) {
            if (task.isPaused()) {
                try {
                    task.waiting = true;
                    task.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 唤醒已经进入等待状态的任务
     *
     * @param task
     */
    protected static void wakeWaiter(DownloadTask task) {
        // Clears waiting and wakes every thread blocked in waitIfPaused on this task.
        synchronized (task) {
            try {
                task.waiting = false;
                task.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载
     *
     * @param task
     */
    public void download(DownloadTask task) {

        // A canceled task, or one already running, is ignored. downloading is cleared again at the
        // end, errors included.
        if (task.canceled || task.downloading) {
            return;
        }
        task.downloading = true;
        try {
            task.innerListener.onStart();
            URL realUrl = new URL(task.url);
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            conn.setRequestMethod("GET");

            long downloadedBytes = 0;//断点续传时已下载的字节数
            if (task.tempFile.exists()) {
                downloadedBytes = task.tempFile.length();
            }
            // With no temp file, downloadedBytes is 0 and this asks for bytes=0-, the whole file.
            conn.addRequestProperty("range", "bytes=" + downloadedBytes + "-");

            conn.setConnectTimeout(15000);

            conn.connect();
            int statusCode = conn.getResponseCode();

            //如果远程服务器支持断点续传会回返回206，否则会返回200，在不支持的情况下，要清空原始的临时文件,不然会数据插值错乱(╯°Д°)╯︵ ┻━┻╯︵ ╰(°□°╰)
            if (statusCode == HttpURLConnection.HTTP_PARTIAL || statusCode == HttpURLConnection.HTTP_OK) {

                // Content-Length covers only the returned body. Example: 4000 bytes in the temp
                // file and a 206 with length 6000 give fileSize 10000. On 200 the length is
                // already the full size.
                long fileSize = conn.getContentLength();
                if (statusCode == HttpURLConnection.HTTP_PARTIAL) {
                    fileSize += downloadedBytes;
                } else if (statusCode == HttpURLConnection.HTTP_OK) {
                    downloadedBytes = 0;
                    task.tempFile.delete();
                }
                // If the target already has the expected size, completion is reported without
                // reading the body. A missing target has length 0, so an empty response also ends
                // here.
                if (task.file.length() == fileSize) {
                    task.downloading = false;
                    conn.disconnect();
                    task.innerListener.onComplete();
                    return;
                }
                InputStream is = conn.getInputStream();
                //追加临时文件
                OutputStream out = new BufferedOutputStream(new FileOutputStream(task.tempFile, true));

                long currentTimeMillis = System.currentTimeMillis();//每个循环的开始时间
                int speedLimit = 0;//当前时间周期内已经下载的字节数
                int speedLimitBytes = 1024;//限速时每个周期可以下载的字节数
                //限速处理
                if (task.speedLimit > 0) {
                    // Example: speedLimit 100 allows 102400 bytes per one-second cycle.
                    speedLimitBytes = task.speedLimit * 1024;
                }
                final byte bs[] = new byte[1024];
                int len;
                int progressInteval = 0;
                while ((len = is.read(bs)) != -1) {

                    out.write(bs, 0, len);
                    downloadedBytes += len;

                    //每下载 256KB 的数据更新一次进度
                    progressInteval += len;
                    if (progressInteval >= 256 * 1024) {
                        progressInteval = 0;
                        task.innerListener.onProgress(downloadedBytes, fileSize);
                        // Cancel and pause are noticed only here, once 262144 bytes have arrived
                        // since the last report. Up to that much more is written after either is
                        // requested, and a canceled temp file is kept for a later resume.
                        if (task.canceled) {//检测是否已经退出
                            task.downloading = false;
                            out.close();
                            is.close();
                            conn.disconnect();
                            return;
                        }
                        waitIfPaused(task);//检测任务是否已经暂停，如果已经暂停则进入等待状态，等待恢复
                    }

                    //如果限速
                    if (task.speedLimit > 0) {
                        speedLimit += len;

                        // Example with 102400 bytes per cycle: reaching it 300 ms into the cycle
                        // sleeps 700 ms, and taking 1000 ms or more sleeps not at all. Reads are
                        // up to 1024 bytes, so a cycle may exceed its quota by less than one
                        // buffer.
                        if (speedLimit >= speedLimitBytes) {//如果当前周期内下载的达到限速值了
                            speedLimit = 0;

                            //新周期且未超过限速值
                            if (task.speedLimit > 0) {
                                //测量当前周期内耗时，并沉睡补齐剩余时间
                                long delay = System.currentTimeMillis() - currentTimeMillis;
                                if (delay < 1000) {
                                    SystemClock.sleep(1000 - delay);
                                }
                                //开始新周期
                                currentTimeMillis = System.currentTimeMillis();
                            }
                        }
                    }
                }

                //结束后再更新一次进度
                task.innerListener.onProgress(downloadedBytes, fileSize);

                out.close();
                is.close();
                //下载完毕,删除旧文件,移动临时文件到新文件
                if (task.file.exists())
                    task.file.delete();
                // The target is replaced only by a fully written temp file.
                task.tempFile.renameTo(task.file);
                task.innerListener.onComplete();
            } else {
                task.innerListener.onError();
            }
            conn.disconnect();
        } catch (SocketTimeoutException e) {
            task.innerListener.onError();
            e.printStackTrace();
        } catch (Exception e) {
            task.innerListener.onError();
            e.printStackTrace();
        }
        task.downloading = false;
    }
}
