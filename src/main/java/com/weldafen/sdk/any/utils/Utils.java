/*
 * Provides static helpers for network state checks through ConnectivityManager, for UTF-8
 * conversion, and for reading configuration packed into the app. Channel, agent, version, SDK
 * parameters and permissions are read from the APK's zip entries or from the asset files
 * sytx_game.properties and sytx_permission.txt. getAgent depends on getChannel and falls back to
 * the properties file only when no channel is found. Each asset and APK reader catches its
 * failures and returns a default instead of throwing.
 */
package com.weldafen.sdk.any.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.weldafen.sdk.any.model.SdkParams;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils {

	/**
	 * Returns false when there is no active network at all.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conn.getActiveNetworkInfo();
		if (network != null) {
			return network.isAvailable();
		}
		return false;
	}

	public static String getNetworkType(Context context) {
		String name = null;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// Returns null when there is no active network.
		if (info == null) {
			return name;
		}
		name = info.getTypeName(); // WIFI/MOBIL
		return name;
	}

	public static boolean isMobileDataEnable(Context context) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// If the device reports no network of this type, getNetworkInfo gives null and the call
		// throws to the caller through the declared Exception.
		return cm.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
	}
	
	public static boolean isWifiDataEnable(Context context)
			throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.isConnectedOrConnecting();
	}

	public static byte[] getUTF8Bytes(String s) {
		if (s == null) {
			return new byte[0];
		}
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		// This fallback runs only if UTF-8 is unsupported; writeUTF emits a two-byte length prefix
		// before the encoded text.
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream so = new DataOutputStream(bo);
			so.writeUTF(s);
			byte[] jdata = bo.toByteArray();
			bo.close();
			so.close();
			// The copy drops that prefix: for "hi", writeUTF gives 4 bytes and the result keeps
			// the last 2.
			byte[] result = new byte[jdata.length - 2];
			System.arraycopy(jdata, 2, result, 0, result.length);
			return result;
		} catch (IOException e) {
		}
		return new byte[0];
	}

	public static String getUTF8String(byte[] s) {
		if (s == null) {
			return "";
		}
		return getUTF8String(s, 0, s.length);
	}

	/**
	 * Returns an empty string for null input or an unsupported charset, but an out-of-range offset
	 * or length still throws from the String constructor.
	 */
	public static String getUTF8String(byte[] s, int offset, int length) {
		String result = "";
		try {
			result = s == null ? "" : new String(s, offset, length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return result;
	}

	/**
	 * Returns its argument so the check can be used inline in an expression.
	 */
	public static <T> T checkNotNull(T obj) {
		if (obj == null) {
			throw new NullPointerException();
		}
		return obj;
	}
	
	public static String getAgent(Context context) {
		Properties properties = new Properties();
		
		String agent = getChannel(context);
		// An empty channel means no marker entry was found; Sytx_Agent is then used, and it is
		// null if the key is missing.
		if(agent.equals("")){
			try {
				properties.load(context.getAssets().open("sytx_game.properties"));
				agent = properties.getProperty("Sytx_Agent");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return agent;
	}
	
	public static String getChannel(Context context){
		String ret = "";
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		Log.e("kk", sourceDir);
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				// Because indexOf must be greater than 0, an entry whose name starts with
				// Sytxchannel does not match; the first match in zip order wins.
				if (entryName.indexOf("Sytxchannel") > 0) {
					ret = entryName;
					Log.e("kk", "==>"+ret);
					break;
				}
			}
		} catch (IOException e) {
			Log.e("kk", e.getMessage());
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		String channel = "";
		// The channel is everything after the first underscore: META-INF/Sytxchannel_abc_1 gives
		// abc_1, and a name without an underscore gives an empty string.
		String[] ss = ret.split("_");
		if (ss != null && ss.length >= 2) {
			channel = ret.substring(ss[0].length()+1);
		}
		
		return channel;
	}
	
	public static String getVersion(Context context){
		Properties properties = new Properties();
		// The 0.0 default survives only if loading fails; a loaded file without Sytx_Version
		// yields null.
		String version = "0.0";
		try {
			properties.load(context.getAssets().open("sytx_game.properties"));
			version = properties.getProperty("Sytx_Version");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return version;
	}
	
	public static SdkParams getSdkParams(Context context){
		SdkParams sdkParams = new SdkParams();
		try {
			Properties pro = new Properties();
			pro.load(context.getAssets().open("sytx_game.properties"));
			HashMap<String, String> map = new HashMap<String, String>();
			Set<Entry<Object, Object>> kvSet = pro.entrySet();
			for (Entry<Object, Object> entry : kvSet) {
				// Keys and values are trimmed; if two keys trim to the same string, the first one
				// met while iterating is kept.
				String keyStr = entry.getKey().toString().trim();
				String keyVal = entry.getValue().toString().trim();
				if (!map.containsKey(keyStr)) {
					map.put(keyStr, keyVal);
				}
			}
			sdkParams.setConfig(map);
			
			return sdkParams;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sdkParams;
	}
	
	// 获取授权列表
	public static List<String> getPermissionList(Context context) {
		List<String> permissionList = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("sytx_permission.txt")));
			String value = null;
			// Reads until readLine returns null; because the emptiness check runs before trimming,
			// a whitespace-only line is added as an empty string.
			do {
				value = reader.readLine();
				if (!TextUtils.isEmpty(value)) {
					value = value.trim();
					permissionList.add(value);
				}
			} while (value != null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return permissionList;
	}
	
	/**
	 * Builds a one-element JSON array holding one object, with entries in HashMap iteration order
	 * and keys and values copied verbatim between quotes. For example, {a=1} gives [{"a":"1"}],
	 * and an empty map gives [{}].
	 */
	@SuppressLint("NewApi") public static String hashMapToJson(HashMap<String, String> map){
		StringBuilder sb = new StringBuilder("[{");
		Set<Entry<String, String>> entrySet = map.entrySet();
		for (Entry<String, String> entry : entrySet) {
			sb.append("\"").append(entry.getKey()).append("\":");
			sb.append("\"").append(entry.getValue()).append("\",");
		}
		// drop the trailing comma; an empty map has none
		int lastComma = sb.lastIndexOf(",");
		StringBuilder jsonBuilder = new StringBuilder(lastComma >= 0 ? sb.substring(0, lastComma) : sb.toString());
		jsonBuilder.append("}]");
		
		return jsonBuilder.toString();
	}

}
