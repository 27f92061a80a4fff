/*
 * Collects device, app and channel details, each returned as text, with screen size in pixels.
 * init must run before the getters, because most of them read the stored application context, and
 * it also fixes the channel and screen size. Lookups that fail or find nothing give "" rather than
 * null, except where the platform call itself returns a value.
 */
package com.lanravex.mmsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 设备与渠道信息, 随每个请求发送; 屏幕尺寸供界面缩放使用
 */
public class DeviceInfo {
    private static DeviceInfo instance;
    private Context context;
    private String channel = "";
    private int screenWidth;
    private int screenHeight;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public void init(Context context, String channel) {
        // The application context is kept, not the activity passed in, so the shared instance
        // holds no screen.
        this.context = context.getApplicationContext();
        setChannel(channel);
        // Screen size is measured only here, so a later rotation or resize does not change the
        // stored values.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public void setChannel(String channel) {
        // Null becomes "", so getSource always returns a string.
        this.channel = channel == null ? "" : channel;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public String getSource() {
        return channel;
    }

    public String getUdid() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be missing, and then the result is "".
        return id == null ? "" : id;
    }

    public String getDeviceId() {
        // getDeviceId and getDeviceExtra both return this same id.
        return getUdid();
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getImei() {
        try {
            String imei = telephony().getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // Any exception, such as a missing phone permission, gives "".
            return "";
        }
    }

    public String getImsi() {
        try {
            String imsi = telephony().getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public String getCarrierName() {
        try {
            return telephony().getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    public String getMac() {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // An empty PackageInfo stands in on failure, so getGameVer gives "" (null versionName)
            // and getGameVerNum gives "0".
            return new PackageInfo();
        }
    }

    public String getGameVer() {
        String name = packageInfo().versionName;
        return name == null ? "" : name;
    }

    public String getGameVerNum() {
        return String.valueOf(packageInfo().versionCode);
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getOsInfo() {
        // An Android 10 device gives "android 10".
        return "android " + getSystemVersion();
    }

    public String getDeviceInfo() {
        return getDeviceName();
    }

    public String getDeviceExtra() {
        return getDeviceId();
    }

    /**
     * 每次请求一个新的编号
     */
    public String getRequestId() {
        // A new random UUID each call, 36 characters long, so no two requests share an id.
        return UUID.randomUUID().toString();
    }
}
