/*
 * Static app helpers. They read manifest meta-data and package details, decide whether a dialog
 * can be shown, and start system actions: installing an APK, opening the dialer and copying to the
 * clipboard. Apart from the meta-data readers, each helper takes its context from SdkContext,
 * either the application context or the current activity, so SdkContext must already hold these.
 * The meta-data readers and getAppInfo catch their own failures and return a fallback value.
 */
package com.lanravex.mmsdk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.lanravex.mmsdk.core.SdkContext;

import org.json.JSONObject;

import java.io.File;

/**
 * 应用相关的工具: manifest meta-data, 安装, 拨号, 剪贴板
 */
public class AppUtils {

    private static Bundle getMetaData(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // A missing meta-data block becomes an empty Bundle, so callers look keys up without
        // checking for null.
        return info.metaData == null ? new Bundle() : info.metaData;
    }

    public static String getMetaString(Context context, String key) {
        try {
            Object value = getMetaData(context).get(key);
            // Values that are not strings are turned into text, so an integer entry 123 gives
            // "123"; a missing key gives "".
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            SdkLog.logException(e);
            return "";
        }
    }

    public static int getMetaInt(Context context, String key) {
        try {
            // Bundle.getInt returns 0 for a missing key or a value that is not an int, so a text
            // entry such as "abc" also gives 0.
            return getMetaData(context).getInt(key);
        } catch (Exception e) {
            SdkLog.logException(e);
            return 0;
        }
    }

    /**
     * 应用信息 {packageName, versionName, versionCode}
     */
    public static String getAppInfo() {
        JSONObject json = new JSONObject();
        try {
            Context context = SdkContext.getAppContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put("packageName", info.packageName);
            json.put("versionName", info.versionName);
            json.put("versionCode", info.versionCode);
        } catch (Exception e) {
            SdkLog.logException(e);
        }
        // A failed lookup still returns valid JSON, holding only the fields put before the
        // failure, or "{}" when there are none.
        return json.toString();
    }

    /**
     * 没有可用的界面时不显示对话框
     */
    public static boolean shouldSkipDialog() {
        Activity activity = SdkContext.getCurrentActivity();
        // A finishing activity cannot host a new dialog, so it counts the same as having no
        // activity.
        return activity == null || activity.isFinishing();
    }

    public static void installApk(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // The installer runs as its own task, separate from the game's activity stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void callPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkContext.getCurrentActivity().startActivity(intent);
    }

    public static void copyToClipboard(final String text) {
        final Activity activity = SdkContext.getCurrentActivity();
        // The clipboard is set on the UI thread of the current activity, so this can be called
        // from any thread while an activity exists.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        });
    }

    public static boolean isTablet() {
        // Only the size bits of screenLayout are compared, so LARGE and XLARGE count as a tablet
        // and NORMAL does not.
        return (SdkContext.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
