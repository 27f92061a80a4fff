/*
 * Reports the active network as "wifi", "mobile" or "none", using the ConnectivityManager of the
 * SDK's application context.
 */
package com.lanravex.mmsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanravex.mmsdk.core.SdkContext;

/**
 * 当前网络类型: wifi, mobile 或 none
 */
public class NetworkUtil {

    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) SdkContext.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as no connection.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, Ethernet included, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
