/*
 * Sends every message to logcat under the single tag MMSDK. A caller's tag becomes a "tag: "
 * prefix inside the message.
 */
package com.lanravex.mmsdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * 带标签的日志; log 的第一个参数为标签, 其余依次拼接
 */
public class SdkLog {
    private static final String TAG = "MMSDK";

    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    /**
     * Needs at least one part. For example, log("net", "a", "b") logs "net: a, b".
     */
    public static void log(String... parts) {
        if (parts.length == 1) {
            Log.d(TAG, parts[0]);
        } else {
            String[] rest = new String[parts.length - 1];
            System.arraycopy(parts, 1, rest, 0, rest.length);
            logTag(parts[0], TextUtils.join(", ", rest));
        }
    }

    public static void logTag(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void debug(String tag, String msg) {
        logTag(tag, msg);
    }

    /**
     * Logs at error level. logException logs the same way at warning level.
     */
    public static void error(Exception e) {
        Log.e(TAG, "error", e);
    }

    public static void logException(Exception e) {
        Log.w(TAG, "exception", e);
    }
}
