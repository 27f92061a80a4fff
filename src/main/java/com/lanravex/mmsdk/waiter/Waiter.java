/*
 * Tracks keys that all start not done, and runs a WaitCallback's onReady on the main thread once
 * every key is done. waitFor installs the callback, calls onStart, then marks its own key.
 */
package com.lanravex.mmsdk.waiter;

import com.lanravex.mmsdk.utils.SdkLog;
import com.lanravex.mmsdk.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class Waiter<E> {

	public static <T> Waiter of(T... keys) {
		return new Waiter<T>(keys);
	}
	private Map<E, Boolean> states;
	private WaitCallback callback;
	
	private Waiter(E... keys) {
		states = new HashMap<>();
		for (E key : keys) {
			states.put(key, false);
		}
	}
	
	public void markDone(final E key) {
		SdkLog.logTag("Waiting", key.toString());
		states.put(key, true);
		
		for (E k : states.keySet()) {
			if (! states.get(k)) {
				return;
			}
		}
		if (callback != null) {
			ThreadUtils.postToMainThread(new Runnable() {

				@Override
				public void run() {
					// Checked again and then cleared, so onReady runs only once even if several
					// posts are queued.
					if (callback != null) {
						callback.onReady();
						callback = null;
					}
				}
			});

		}
	}

	public void waitFor(E key, WaitCallback callback) {
		this.callback = callback;
		if (callback != null) {
			callback.onStart();
		}
		markDone(key);
	}

}
