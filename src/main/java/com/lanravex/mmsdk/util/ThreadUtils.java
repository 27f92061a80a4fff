/*
 * Supplies one lazily created shared TaskExecutor for background work and a Handler bound to the
 * main looper for posting work to the UI thread.
 */
package com.lanravex.mmsdk.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    static TaskExecutor executor;
    

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    

	public static TaskExecutor getExecutor() {
		// Double-checked creation: the outer check skips locking once the executor exists, and the
		// inner check stops two racing threads from each creating one.
		if (executor == null) {
			synchronized (ThreadUtils.class) {
				if (executor == null) {
					executor = new TaskExecutor(5, 100, 3000L);
				}
			}
		}
		return executor;
	}

	public static void execute(Runnable runnable) {
		getExecutor().execute(runnable); 
	}

	/**
	 * 主要放到主线程工作，
	 * @param runnable
	 */
	public static void postToMainThread(Runnable runnable) {
		mainHandler.post(runnable);
	}


}
