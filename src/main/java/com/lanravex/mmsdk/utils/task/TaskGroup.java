/*
 * Tracks a fixed set of tags, each starting as not done. markDone flags one tag and, once every
 * tag is done, posts the stored callback's onFinish to the main thread, then clears the callback
 * so it fires only once. waitFor sets that callback, calls onStart at once and marks its own tag
 * done, so finishing can happen immediately if it was the last one pending.
 */
package com.lanravex.mmsdk.utils.task;

import com.lanravex.mmsdk.utils.SdkLog;
import com.lanravex.mmsdk.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class TaskGroup<E> {

    private Map<E, Boolean> states = new HashMap<>();

    private WaitCallback callback;

    private TaskGroup(E[] tags) {
        for (E item : tags) {
            states.put(item, false);
        }
    }

    public static <T> TaskGroup of(T... tags) {
        return new TaskGroup<>(tags);
    }

    /**
     * A tag not given to of is added as already done; the map is a plain HashMap with no locking.
     */
    public void markDone(final E tag) {
        SdkLog.logTag("Waiting", tag.toString());
        states.put(tag, true);
        for (E item : states.keySet()) {
            if (!states.get(item)) {
                return;
            }
        }

        if (callback != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because several calls may post before the
                    // first runs; only the first reaches onFinish.
                    if (callback != null) {
                        callback.onFinish();
                        callback = null;
                    }
                }
            });
        }
    }

    /**
     * Replaces any callback set earlier, so only the latest waiter is told of completion.
     */
    public void waitFor(E tag, WaitCallback callback) {
        this.callback = callback;
        if (callback != null) {
            callback.onStart();
        }
        markDone(tag);
    }


}
