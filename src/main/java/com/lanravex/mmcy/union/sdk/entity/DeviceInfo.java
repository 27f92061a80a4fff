/*
 * Collects device identifiers and system details once, at construction. It combines them with SDK
 * identifiers and the last known location into the common parameter map sent with requests.
 * initDeviceInfo computes the udid first, because the IMSI and IMEI lookups fall back to it when
 * they fail or come back empty. getRequestPublicParams rebuilds its map on every call and draws a
 * fresh random request id each time.
 */
package com.lanravex.mmcy.union.sdk.entity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanravex.mmcy.union.sdk.UnionContext;
import com.lanravex.mmcy.union.sdk.UnionSDK;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

public class DeviceInfo {
	private String udid;
	private String imsi;
	private String imei;
	private String phone;
	private String mac;
	private String osInfo;
	private String deviceInfo;
	private String requestId; // 当前请求号
	private HashMap<String, String> requestPublicParams;  //请求参数
	
	/**
	 * Calls initDeviceInfo at once, so UnionSDK must already hold a context when this object is
	 * created.
	 */
	public DeviceInfo() {
		super();
		initDeviceInfo();
	}

	/**
	 * 初始化设备信息
	 *
	 */
	public void initDeviceInfo() {
		Context context = UnionSDK.getInstance().getContext();
		// 获取本地udid
		udid = getLocalUdid(context);
		
		// Each telephony read below has its own try block, so a failure in one, such as a security
		// exception for a missing permission, only swaps in that field's fallback.
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取sim卡信息
		try {
			imsi = telManager.getSubscriberId();
			if (TextUtils.isEmpty(imsi)) {
				imsi = udid;
			}
		} catch (Exception e) {
			// getUdid() returns udid, which is set above, so this branch gives the same result as
			// the empty-imsi fallback.
			imsi = getUdid();
		}
		// 获取imei信息
		try {
			imei = telManager.getDeviceId();
			if (TextUtils.isEmpty(imei)) {
				imei = getUdid();
			}
		} catch (Exception e) {
			imei = getUdid();
		}

		// 获取sim卡对应手机号
		try {
			String no = telManager.getLine1Number();
			// A null number throws here and the catch sets "". Numbers of 16 or more characters,
			// or the text null, are dropped; otherwise +86 is stripped, so +8612345678901 becomes
			// 12345678901. Any other number not starting with 1 is dropped.
			if (no.isEmpty() || no.length() >= 16 || no.trim().equals("null")) {
				no = "";
			} else {
				if (no.startsWith("+86")) {
					no = no.replace("+86", "");
				} else if (!no.startsWith("1")) {
					no = "";
				}
			}
			phone = no;
		} catch (Exception e) {
			phone = "";
		}

		// 获取mac信息
		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (wifiMgr == null) ? null : wifiMgr.getConnectionInfo();
			// mac stays null when there is no WifiManager, no connection info or no address; it
			// becomes "" only when an exception is thrown.
			if (null != info) {
				String macAddress = info.getMacAddress();
				if (macAddress != null) {
					mac = macAddress;
				}
			}
		} catch (Exception e) {
			mac = "";
		}

		// 获取操作系统版本信息
		osInfo = Build.VERSION.SDK;

		// 获取设备型号信息
		deviceInfo = android.os.Build.MODEL;
	}
	
	/**
	 * The context argument is unused; each call returns a new random UUID.
	 */
	private static String getChangeUUID(Context context) {
		return UUID.randomUUID().toString();
	}
	
	/**
	 * 获取udid
	 *
	 * @param context
	 * @return String
	 */
	public static String getLocalUdid(Context context) {
		// IMEI（imei）
		String udid = "";
		// Fallback order: device ID, then a name-based UUID of the Android ID unless it equals one
		// fixed value, then Build.SERIAL, and last a random UUID that is not stored and so differs
		// on every call that reaches it.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			udid = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 序列号（serial）
		if (TextUtils.isEmpty(udid)) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			try {
				if (!"9774d56d682e549c".equals(androidId)) {
					// nameUUIDFromBytes gives the same UUID for the same Android ID, so this udid
					// stays the same across runs.
					udid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
					if (TextUtils.isEmpty(udid))
						udid = android.os.Build.SERIAL;
				} else {
					udid = android.os.Build.SERIAL;
				}
			} catch (UnsupportedEncodingException e) {
				udid = android.os.Build.SERIAL;
			}
			// 如果上面都没有， 则生成一个id：随机码
			if (TextUtils.isEmpty(udid)) {
				udid = UUID.randomUUID().toString();
			}
		}

		return udid;
	}

	/**
	 * 取得公共请求参数
	 *
	 * @return HashMap<String, String> 公共请求参数 
	 * 
	 */
	public HashMap<String, String> getRequestPublicParams() {
		// A new map replaces the field on each call, so callers get separate maps and the field
		// keeps only the latest one.
		requestPublicParams = new HashMap<String, String>();
		UnionSDK mUnionSDK = UnionSDK.getInstance();
		/*
		 * SDK公共参数
		 */
		requestPublicParams.put("appId", mUnionSDK.getAppID()+"");
		requestPublicParams.put("sdkId", mUnionSDK.getSDKID()+"");
		requestPublicParams.put("source", mUnionSDK.getCurrChannel()+"");
		requestPublicParams.put("udid", getUdid());
		requestPublicParams.put("imsi", getImsi());
		requestPublicParams.put("imei", getImei());
		requestPublicParams.put("phone", getPhone());
		requestPublicParams.put("mac", getMac());
		requestPublicParams.put("osInfo", getOsInfo());
		requestPublicParams.put("deviceInfo", getDeviceInfo());
		requestPublicParams.put("sdkVersion", mUnionSDK.getSdkVersion());
		// getRequestId draws a new random UUID, so each map carries its own request id.
		requestPublicParams.put("requestId", getRequestId());
		requestPublicParams.put("gameVer", getGameVersionName(mUnionSDK.getContext()) + "");
		
		Location mLocation = UnionContext.getI().getLocation();
		// With no location yet, a fresh Location supplies its default values for every location
		// key.
		if (mLocation == null) {
			mLocation = new Location();
		}
		requestPublicParams.put("longitude", String.valueOf(mLocation.getLongitude()));
		requestPublicParams.put("latitude", String.valueOf(mLocation.getLatitude()));
		requestPublicParams.put("country", mLocation.getCountry());
		requestPublicParams.put("province", mLocation.getProvince());
		requestPublicParams.put("city", mLocation.getCity());
		requestPublicParams.put("district", mLocation.getDistrict());
		requestPublicParams.put("street", mLocation.getStreet());
		requestPublicParams.put("address", mLocation.getAddr());
		requestPublicParams.put("locationDescribe", mLocation.getLocationDescribe());
		return requestPublicParams;
	}
	
	/**
	 * 取的当前版本号
	 */
	public String getGameVersionName(Activity context) {
		// Stays "" when any step of the package lookup throws, so callers never get an exception
		// from this method.
		String gameVersionCode = "";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// 读取当前应用包的信息，取其版本名
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			gameVersionCode = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gameVersionCode;
	}

	public String getUdid() {
		return udid;
	}

	public String getImsi() {
		return imsi;
	}

	public String getImei() {
		return imei;
	}

	public String getPhone() {
		return phone;
	}

	public String getMac() {
		return mac;
	}

	public String getOsInfo() {
		return osInfo;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public String getRequestId() {
		return getChangeUUID(UnionSDK.getInstance().getContext());
	}
}
