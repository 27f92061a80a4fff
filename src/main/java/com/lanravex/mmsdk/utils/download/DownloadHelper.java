/*
 * Keeps a url-keyed registry of tracked downloads on one shared DownloadManager and relays their
 * events to a single static DownloadCallback. start creates a task for a new url or resumes the
 * registered one, and pause, cancel and getTask look tasks up by url. download is a separate,
 * unregistered path into the cache file with the caller's own listener.
 */
package com.lanravex.mmsdk.utils.download;

import android.util.Log;

import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.utils.CacheFileHelper;
import com.lanravex.mmsdk.utils.DirectoryHelper;

import java.io.File;
import java.util.HashMap;

public class DownloadHelper {

	public static DownloadManager downloadManager;
	public static DownloadCallback callback;

	public static HashMap<String, DownloadTask> tasks = new HashMap<>();

	public static DownloadManager getDownloadManager() {
		if (downloadManager == null) {
			downloadManager = new DownloadManager(SdkContext.getCurrentActivity());
		}
		return downloadManager;
	}

	public static void start(int priority, String url, int speedLimit) {

		DownloadManager downloadManager = getDownloadManager();

		// Both names come from url.hashCode(), so a url always maps to the same pair of files, and
		// a new task can pick up a leftover temp file.
		File file = new File(DirectoryHelper.getRootDir(), "apk/" + url.hashCode() + ".apk");
		File tempFile = new File(DirectoryHelper.getRootDir(), "temp/" + url.hashCode() + ".temp");

		// A known url is resumed instead, which only wakes a paused download. Finished tasks are
		// already removed, so they get a new task.
		if (tasks.get(url) == null) {
			DownloadTask task;
			if (speedLimit == 0) {
				task = new DownloadTask(url, file, tempFile);
				task.setPriority(priority);
			} else {
				task = new DownloadTask(url, file, tempFile, speedLimit);
				task.setPriority(priority);
			}

			tasks.put(url, task);
			final DownloadTask current = task;

			downloadManager.start2(task, new DownloadListener() {
				@Override
				public void onStart() {
					Log.e("MMDownload", "\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0onProgressChange\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0 \n" + "\u5f00\u59cb\u4e0b\u8f7d");

					if (callback != null) callback.onStart(current);
				}

				@Override
				public void onComplete() {
					Log.e("MMDownload", "\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0onProgressChange\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0 \n" + "\u4e0b\u8f7d\u6210\u529f" + callback);
					// Removal on success or failure means the next start for this url builds a
					// fresh task.
					tasks.remove(current.url);
					if (callback != null) callback.onFinish(current);
				}

				@Override
				public void onProgress(long downloadedBytes, long totalBytes) {

					Log.e("MMDownload", "\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0onProgressChange\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0 \n" + "\u5728\u4e0b\u8f7d\u4e86" + callback);
					if (callback != null) callback.onProgress(current, downloadedBytes, totalBytes);
				}

				@Override
				public void onError() {
					Log.e("MMDownload", "\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0onProgressChange\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0 \n" + "\u4e0b\u8f7d\u5931\u8d25");
					tasks.remove(current.url);
					if (callback != null) callback.onFail(current);
				}
			});
		} else {
			tasks.get(url).resume();
		}

	}

	public static void pause(String url) {
		tasks.get(url).pause();
	}

	public static void download(final String url, DownloadListener listener) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager(SdkContext.getCurrentActivity().getApplication());
		}

		File file = CacheFileHelper.getInstance().getCacheFile();
		// Deleting first keeps DownloadManager.start2 from seeing the old file through isCompleted
		// and reporting completion without downloading.
		if (file.exists()) file.delete();

		DownloadTask task = new DownloadTask(url, CacheFileHelper.getInstance().getCacheFile());
		downloadManager.start2(task, listener);

	}

	/**
	 * The task's cancel wakes a paused download before marking it canceled, and removal lets a
	 * later start create a new task.
	 */
	public static void cancel(String url) {
		tasks.get(url).cancel();
		tasks.remove(url);
	}

	public static DownloadTask getTask(String url) {
		return tasks.get(url);
	}

}
