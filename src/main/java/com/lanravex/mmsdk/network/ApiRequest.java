/*
 * Builds one signed, encrypted API call and turns the server's reply into a RequestResult. The
 * constructor fills app, device and location fields first and then overlays the caller's params.
 * send signs the map, adds "sign", serialises and encrypts it, and posts action plus data to a URL
 * derived from the session id. A reply is decrypted and its "result" code read: code 0 carries
 * data and any other code carries msg. Parse or decrypt problems give -1, as do signing problems,
 * and network failures give -2. A TimeoutMonitor spans the request for every action except 208.
 */
package com.lanravex.mmsdk.network;

import android.util.Base64;

import com.lanravex.mmsdk.SdkState;
import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.core.TimeoutMonitor;
import com.lanravex.mmsdk.utils.CryptoUtils;
import com.lanravex.mmsdk.utils.DeviceInfo;
import com.lanravex.mmsdk.utils.MMLog;
import com.lanravex.mmsdk.utils.NetworkUtil;
import com.lanravex.mmsdk.utils.location.LocationInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {

	/**
	 * Action code sent as "action" and stamped as the status of each result built in the response
	 * handlers.
	 */
	protected int action;
	private HashMap<String, String> params;
	/**
	 * Filled in by send and read by notifyDone for the timeout report.
	 */
	private String url = "";
	/**
	 * Plain JSON body before encryption, kept for the timeout report.
	 */
	private String requestBody = "";
	/**
	 * Stays null for action 208, so notifyDone does nothing for it.
	 */
	private TimeoutMonitor timeoutMonitor;// 请求超时监控
	/**
	 * Opaque value copied into every result handed to the callback.
	 */
	private Object extra;
	public HttpClient httpClient;

	public ApiRequest(int action, HashMap<String, String> params, Object extra) {
		this.action = action;
		this.extra = extra;
		// A fresh map, so later additions such as "sign" never touch the caller's map.
		this.params = new HashMap<String, String>();
		// Common fields go in first, so a caller key with the same name, e.g. "source", replaces
		// the device value.
		fillCommonParams();
		if (params != null && !params.isEmpty()) {
			this.params.putAll(params);
		}

		this.httpClient = new HttpClient();
	}

	private void fillCommonParams() {
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		params.put("appId", SdkContext.getInstance().getAppId());
		params.put("udid", deviceInfo.getUdid());
		params.put("imei", deviceInfo.getImei());
		params.put("imsi", deviceInfo.getImsi());
		params.put("mac", deviceInfo.getMac());

		params.put("gameVer", deviceInfo.getGameVer());
		params.put("sdkVersion", SdkState.getSdkVersion());

		// Sent as "name&id".
		String deviceStr = deviceInfo.getDeviceName() + "&"
				+ deviceInfo.getDeviceId();
		params.put("deviceInfo", deviceStr);

		params.put("requestId", deviceInfo.getRequestId());
		params.put("source", deviceInfo.getSource());
		MMLog.log("source:" + deviceInfo.getSource());
		params.put("sourceVer",SdkContext.getInstance().getSourceVersion());
		params.put("bundleId", SdkContext.getCurrentActivity().getPackageName());
		params.put("platform", "android");
		params.put("gameVerNum",deviceInfo.getGameVerNum());

		JSONObject osinfoJson = new JSONObject();
		try {
			osinfoJson.put("deviceName", deviceInfo.getDeviceName());
			osinfoJson.put("systemVersion", deviceInfo.getSystemVersion());
			osinfoJson.put("phoneModel", deviceInfo.getDeviceName());
			osinfoJson.put("carrierName", deviceInfo.getCarrierName());
			osinfoJson.put("resolution", deviceInfo.getScreenWidth() + "*" + deviceInfo.getScreenHeight());
			// If a put throws, osInfo is still sent with whatever fields were added before it.
			osinfoJson.put("netType", NetworkUtil.getNetworkType());
		} catch (JSONException e) {

		}
		params.put("osInfo", osinfoJson.toString());

		// 定位
		LocationInfo locInfo = SdkContext.getInstance().getLocationInfo();
		// Without a known location a default LocationInfo is used, so the location keys are still
		// sent.
		if (locInfo == null) {
			locInfo = new LocationInfo();
		}

		params.put("longitude", String.valueOf(locInfo.getLongitude()));
		params.put("latitude", String.valueOf(locInfo.getLatitude()));
		params.put("country", locInfo.getCountry());
		params.put("province", locInfo.getProvince());
		params.put("city", locInfo.getCity());
		params.put("district", locInfo.getDistrict());
		params.put("street", locInfo.getStreet());
		params.put("address", locInfo.getAddr());
		params.put("locationDescribe", locInfo.getLocationDescribe());
	}

	/**
	 * Runs first in both the success and failure handlers, stopping the monitor before it reports
	 * action, URL and body.
	 */
	public void notifyDone() {
		if (timeoutMonitor != null) {
			timeoutMonitor.stop();
			timeoutMonitor.checkTimeout(action, url, requestBody);
		}
	}

	public void send(final boolean async, final JsonCallback callback) {

		try {
			// The signature is computed before "sign" is added, so it covers only the other
			// fields.
			String sign = CryptoUtils.sign(params);
			params.put("sign", sign);

			// Serialised after "sign" is added, so the body carries it.
			JSONObject rJson = new JSONObject(params);
			requestBody = rJson.toString();
			MMLog.log("data-json:" + requestBody);

			String encryptedData = CryptoUtils.encryptByPublicKey(requestBody);
			HashMap<String, String> reqstParams = new HashMap<String, String>();
			reqstParams.put("action", Integer.toString(action));
			reqstParams.put("data", encryptedData);
			// The base address is Base64-decoded from the session id, and the API path is appended
			// to it.
			url = new String(Base64.decode(SdkState.getSessionId(), Base64.DEFAULT)) + "v3/sdk/api";
			MMLog.log("请求地址：" + url + "===" + action + " ==== " + requestBody);
			if(action != 208)
			{
				timeoutMonitor = new TimeoutMonitor();
				timeoutMonitor.start();
			}
			

			httpClient.post(url, reqstParams, async, new HttpClient.ResponseCallback() {
				@Override
				public void onSuccess(int requestType, String res) {

					MMLog.log("msdk请求回调onReqSuccess线程id:" + Thread.currentThread().getId() + "---" + async);
					notifyDone();
					JSONObject envelope = null;
					// Marks that the callback has been called, so its own exception is not turned
					// into a second result.
					boolean delivered = false;
					try {
						envelope = new JSONObject(res);
						String result = CryptoUtils.decryptByPrivateKey(envelope.getString("data"));
						MMLog.log("请求" + action +"的返回结果:" + result);// 返回数据解密
						RequestResult requestResult = new RequestResult();
						requestResult.setRequestType(requestType);
						requestResult.setStatus(action);
						requestResult.setExtra(extra);
						JSONObject resultJson = new JSONObject(result);
						// A reply without an integer "result" throws here and ends up as the -1
						// "数据异常" result.
						int resultCode = resultJson.getInt("result");
						requestResult.setErrorCode(resultCode);
						if (resultCode == 0) {
							Object resultData = resultJson.get("data");
							// Data for code 0 passes through ResponseParser with the action code.
							requestResult.setData(ResponseParser.parseData(resultData, action));
						} else {
							requestResult.setMessage(resultJson.getString("msg"));
						}
						delivered = true;
						callback.onResult(requestResult,resultJson);
					} catch (Exception e) {
						e.printStackTrace();
						// An exception thrown by the callback itself does not give a second result.
						if (delivered) {
							return;
						}
						RequestResult failure = new RequestResult();
						failure.setErrorCode(-1);
						failure.setStatus(action);
						failure.setMessage("数据异常");
						failure.setExtra(extra);
						callback.onResult(failure,null);
					}
				}

				@Override
				public void onFailure(int requestType, String err) {
					notifyDone();
					// Network failure keeps the request type from HttpClient and uses code -2.
					RequestResult failure = new RequestResult();
					failure.setStatus(action);
					failure.setErrorCode(-2);
					failure.setRequestType(requestType);
					failure.setMessage("网络请求失败,请稍后再试");
					failure.setExtra(extra);
					callback.onResult(failure,null);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			RequestResult result = new RequestResult();
			result.setErrorCode(-1);
			result.setMessage("数据签名异常");
			result.setExtra(extra);
			callback.onResult(result,null);
		}

	}
}
