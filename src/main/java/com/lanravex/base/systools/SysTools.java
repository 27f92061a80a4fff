package com.lanravex.base.systools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.lanravex.base.ProjectBase;
import com.lanravex.base.ProjectManager;
import com.lanravex.base.sdk.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

/**
 * System helpers the Lua side and the base layer call: paths, clock, traffic, network and files.
 * The static helpers work on the activity ProjectManager holds now.
 */
public class SysTools extends ProjectBase {
	private static final String TAG = "SysTools";

	/** Network types, as getNetworkType and getCurrentNetType give them (and Lua's ConnectivityChangeCallback gets). */
	public static final int NET_NONE = 0;
	public static final int NET_WIFI = 1;
	public static final int NET_MOBILE = 2;
	public static final int NET_OTHER = 3;

	public SysTools(BaseActivity activity) {
	}

	/**
	 * Fetched at each call rather than kept, so helpers follow whichever activity ProjectManager
	 * holds now.
	 */
	private static BaseActivity activity() {
		return ProjectManager.getInstance().getProjectActivity();
	}

	/** The path of the app's package (apk) file. */
	public static String GetAppPackPath() {
		return activity().getPackageCodePath();
	}

	/** The app's own data (files) directory. */
	public static String GetAppPath() {
		return activity().getFilesDir().getAbsolutePath();
	}

	/** Milliseconds since boot. */
	public static String GetSystemClock() {
		// Counts deep sleep too. Given as text for Lua, e.g. "3600000" one hour after boot.
		return String.valueOf(SystemClock.elapsedRealtime());
	}

	/** Bytes the device has received since boot, 0 where the platform doesn't count them. */
	public static long getTotalRxBytes() {
		long bytes = TrafficStats.getTotalRxBytes();
		// TrafficStats.UNSUPPORTED is -1; mapping it to 0 keeps callers from ever seeing a
		// negative count.
		return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
	}

	public static String getCurrentNetType() {
		// As text for Lua, e.g. "1" on Wi-Fi.
		return String.valueOf(getNetworkType(activity()));
	}

	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No service and no active network both count as NET_NONE.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that is still connecting also gives NET_NONE.
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NET_WIFI;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return NET_MOBILE;
		}
		// Ethernet, VPN, Bluetooth and any other type land here.
		return NET_OTHER;
	}

	/** The device's first IPv4 address that is not a loopback one, null if it has none. */
	public static String getHostIpAddress() {
		try {
			// Interfaces come in the platform's order and the first match wins, so with Wi-Fi and
			// mobile both up either address may come back.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					// IPv6 addresses are skipped.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getHostIpAddress fail: " + e);
		}
		return null;
	}

	/** Whether the app's process is among the running ones. */
	public static boolean TaskIsRuning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Can be null; then the app counts as not running.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Matches only the process named exactly as the package, so a ":name" process
				// doesn't count.
				if (context.getPackageName().equals(process.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The file's MD5 as lowercase hex, "" when it can't be read. */
	public static String getFileMD5String(File file) {
		StringBuilder sb = new StringBuilder();
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			in.close();
			for (byte b : digest.digest()) {
				// Two hex digits per byte: 32 characters for the 16-byte digest.
				sb.append(String.format("%02x", b & 0xff));
			}
		} catch (Exception e) {
			Log.e(TAG, "getFileMD5String fail: " + e);
			return "";
		}
		return sb.toString();
	}

	public static void GotoBrowser(String url) {
		// url needs a scheme such as https. With no app to view it, startActivity throws
		// ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity().startActivity(intent);
	}
}
