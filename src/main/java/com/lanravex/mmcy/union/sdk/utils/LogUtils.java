package com.lanravex.mmcy.union.sdk.utils;

import android.util.Log;

/**
 * The union SDK's log; silent until initLog() switches it on.
 */
public class LogUtils {
    private static final String TAG = "UnionSDK";
    /**
     * Off by default. Once initLog() turns it on, nothing here turns it off again.
     */
    private static boolean isLog = false;

    public static void initLog() {
        isLog = true;
    }

    public static void d(String msg) {
        if (isLog) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isLog) {
            Log.e(TAG, msg);
        }
    }
}
