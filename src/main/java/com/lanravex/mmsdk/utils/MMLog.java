/*
 * Writes messages with Log.e under the tag MMLOG, but only after enable() raises the level above
 * its initial 0; until then log() drops everything.
 */
package com.lanravex.mmsdk.utils;

import android.util.Log;

public class MMLog {
    private static int level = 0;
    private static String tag = "MMLOG";

    public static void enable() {
        level = 1000;
    }

    public static void log(String message) {
        if (level > 0) {
            Log.e(tag, message);
        }
    }
}
