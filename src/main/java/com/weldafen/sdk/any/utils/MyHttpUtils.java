package com.weldafen.sdk.any.utils;

import com.weldafen.sdk.any.SytxSdk;
import com.weldafen.sdk.any.model.SdkParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Blocking form POST for the platform API; call it off the main thread. The params are signed with
 * the app key (sign = md5 of the key-sorted "k=v&..." text followed by the key). The body comes back
 * as text; a failure comes back as "ERROR:" + the HTTP code, or "ERROR:-1" when no reply came.
 * The setting Sytx_ServerHost in sytx_game.properties, when given, replaces the scheme and host of
 * the url.
 */
public class MyHttpUtils {

	public static String httpPost(String url, HashMap<String, String> params, String appKey) {
		HttpURLConnection conn = null;
		try {
			// TreeMap sorts keys in case-sensitive String order ("B" before "a"); a null value
			// becomes "" in both the sign and the body.
			TreeMap<String, String> sorted = new TreeMap<String, String>();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sorted.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
			StringBuilder signText = new StringBuilder();
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : sorted.entrySet()) {
				// The sign covers raw values while the body carries them URL-encoded.
				signText.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
			}
			// Drops the trailing '&'; with no params the sign is the md5 of the app key alone.
			signText.setLength(Math.max(0, signText.length() - 1));
			// e.g. {b=2, a=1} with key K gives sign = md5("a=1&b=2K"); sign is appended last and
			// is not part of the signed text.
			body.append("sign=").append(md5(signText + (appKey == null ? "" : appKey)));

			conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
			conn.setRequestMethod("POST");
			// 10 s to connect, 15 s per read; a timeout ends as "ERROR:-1".
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Any code but 200, even another 2xx, returns "ERROR:<code>" without reading the body.
			if (code != HttpURLConnection.HTTP_OK) {
				LogUtil.warning("httpPost " + url + " code=" + code);
				return "ERROR:" + code;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} catch (Exception e) {
			LogUtil.exception(e);
			return "ERROR:-1";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String serverUrl(String url) {
		SdkParams sdkParams = SytxSdk.getInstance().getSdkParams();
		String host = sdkParams == null ? null : sdkParams.getString("Sytx_ServerHost");
		if (host == null || host.length() == 0) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return host.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
