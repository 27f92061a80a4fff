/*
 * Builds the app and device lines of a crash report as "name:value" lines, each ending with a
 * newline.
 */
package com.lanravex.mmcy.union.sdk.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The app and device lines of a crash report.
 */
public class UnionSysInfo {

    public static String getSysInfo(Context context) {
        StringBuilder info = new StringBuilder();
        // If the package info can't be read, the exception is printed and the version lines are
        // skipped. The device lines still follow, so the result is never empty.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.append("versionName:").append(packageInfo.versionName).append("\n");
            info.append("versionCode:").append(packageInfo.versionCode).append("\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.append("model:").append(Build.MODEL).append("\n");
        info.append("brand:").append(Build.BRAND).append("\n");
        // The platform's API level as an int, such as 29.
        info.append("sdk:").append(Build.VERSION.SDK_INT).append("\n");
        return info.toString();
    }
}
