package com.lanravex.mmsdk;

import android.content.Context;
import android.os.Build;

public class DeviceSummary {

    /**
     * ctx is unused. Each line ends with a newline so the result can be dropped straight into
     * CrashReport.
     */
    public static String getDeviceInfo(Context ctx) {
        StringBuilder str = new StringBuilder();
        str.append("osVersion=Android ").append(Build.VERSION.RELEASE).append("\n");
        str.append("model=").append(Build.MODEL).append("\n");
        str.append("brand=").append(Build.BRAND).append("\n");
        return str.toString();
    }

}
