/*
 * Collects device and app identifiers once, in the constructor, and the getters only return the
 * stored values. Each source is read in its own try block, so a missing permission or service
 * costs only the fields of that block. The build fields are read fresh from android.os.Build on
 * every call.
 */
package com.weldafen.sdk.any.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.weldafen.sdk.any.common.Constants;

import java.util.UUID;

/**
 * Device identifiers sent to the platform. Built on the UI thread: a value the device won't give
 * (no permission, no radio) is left "".
 */
public class DeviceInfo {
	/**
	 * Every field starts as "", so a failed lookup leaves "" rather than null.
	 */
	private String uuid = "";
	private String imei = "";
	private String imsi = "";
	private String phone = "";
	private String mac = "";
	private String screen = "";
	private String appVersion = "";

	public DeviceInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS_FILE, Context.MODE_PRIVATE);
		uuid = prefs.getString(Constants.DEVICE_ID, null);
		// On first run a random UUID is made and saved with apply. Later instances read it back,
		// so it stays the same until the app's data is cleared.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString(Constants.DEVICE_ID, uuid).apply();
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes first in the current orientation, for example "1080*1920" in portrait.
		screen = dm.widthPixels + "*" + dm.heightPixels;
		try {
			// Only an exception keeps the "" default. A null versionName is stored as null.
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogUtil.exception(e);
		}
		// Any exception here stops the rest of the block. If getDeviceId throws, imsi and phone
		// stay "" too.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = nonNull(tm.getDeviceId());
			imsi = nonNull(tm.getSubscriberId());
			phone = nonNull(tm.getLine1Number());
		} catch (Exception e) {
			LogUtil.warning("no phone info: " + e);
		}
		try {
			// Taken from the application context, so the WifiManager does not hold the caller's
			// context.
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			mac = nonNull(wm.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			LogUtil.warning("no mac: " + e);
		}
	}

	/**
	 * Turns the null these telephony and Wi-Fi calls can return into "".
	 */
	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	public String getUuid() {
		return uuid;
	}

	public String getImei() {
		return imei;
	}

	public String getImsi() {
		return imsi;
	}

	public String getNativePhoneNumber() {
		return phone;
	}

	public String getMac() {
		return mac;
	}

	public String getDeviceScreen() {
		return screen;
	}

	/**
	 * Manufacturer and model joined by a single space.
	 */
	public String getSystemInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public String getSystemVer() {
		return Build.VERSION.RELEASE;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getModel() {
		return Build.MODEL;
	}
}
