/*
 * Returns three newline-terminated key=value lines, for the Android release, model and brand,
 * taken from Build. The Context argument is never read.
 */
package com.lanravex.mmsdk;

import android.content.Context;
import android.os.Build;

public class DeviceSummary {

    public static String getDeviceInfo(Context ctx) {
        StringBuilder info = new StringBuilder();
        info.append("osVersion=Android ").append(Build.VERSION.RELEASE).append("\n");
        info.append("model=").append(Build.MODEL).append("\n");
        info.append("brand=").append(Build.BRAND).append("\n");
        return info.toString();
    }

}
