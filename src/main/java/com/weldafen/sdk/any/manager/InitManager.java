/*
 * Sends a snapshot of device and app details to the init endpoint on a new thread and reports the
 * outcome to SytxSdk through onAnySdkInitSuccess or onAnySdkInitFail. init starts the thread and
 * returns at once. initAnySdk builds the parameter map from the game config and device info, posts
 * it with the app key, and parses the reply with JsonParser. Both callbacks run on that worker
 * thread.
 */
package com.weldafen.sdk.any.manager;

import com.weldafen.sdk.any.SytxSdk;
import com.weldafen.sdk.any.common.Constants;
import com.weldafen.sdk.any.model.GameConfig;
import com.weldafen.sdk.any.model.InitResult;
import com.weldafen.sdk.any.utils.DeviceInfo;
import com.weldafen.sdk.any.utils.JsonParser;
import com.weldafen.sdk.any.utils.LogUtil;
import com.weldafen.sdk.any.utils.MyHttpUtils;

import java.util.HashMap;

public class InitManager {

	private static void initAnySdk(){
		try {
			HashMap<String, String> params = new HashMap<>();
			GameConfig gameConfig = SytxSdk.getInstance().getGameConfig();
			DeviceInfo deviceInfo = SytxSdk.getInstance().getDeviceInfo();
			params.put("appid", gameConfig.getAppId() + "");
			params.put("ver", gameConfig.getAgent());
			params.put("device", "1");
			params.put("udid", deviceInfo.getUuid());
			params.put("imei", deviceInfo.getImei());
			params.put("screen", deviceInfo.getDeviceScreen());
			params.put("mobile", deviceInfo.getNativePhoneNumber());
			params.put("systeminfo", deviceInfo.getSystemInfo());
			params.put("requestid", System.currentTimeMillis() + "");
			params.put("sysversion", deviceInfo.getSystemVer());
			params.put("sdkversion", Constants.SYAPP_VER);
			params.put("pkversion", deviceInfo.getAppVersion());
			params.put("model", deviceInfo.getModel());
			params.put("imsi", deviceInfo.getImsi());
			params.put("mac", deviceInfo.getMac());
			params.put("idfa", "");
			params.put("idfv", "");
			params.put("iscrack", "1");
			params.put("ua", "");
			//请求密码为appkey
			String bodyJson = MyHttpUtils.httpPost("https://api.gameplatform.example/Api/Common/FusionInit", params, gameConfig.getAppKey());
			// A reply starting with "ERROR" is a failure, and its full text goes to the fail
			// callback. substring(6) drops the marker plus one separator, so "ERROR:500" logs
			// "500", while a bare "ERROR" throws and ends in the catch instead.
			if (bodyJson.startsWith("ERROR")) {
				String code = bodyJson.substring(6);
				LogUtil.warning("code=" + code);
				SytxSdk.getInstance().onAnySdkInitFail(bodyJson);
				return;
			}
			InitResult initResult = JsonParser.parseInitMsg(bodyJson);
			LogUtil.info("initResult=" + initResult);
			if(initResult.isResult()){
				SytxSdk.getInstance().onAnySdkInitSuccess(initResult);
			}else{
				SytxSdk.getInstance().onAnySdkInitFail("init fail");
			}
		} catch (Exception e) {
			// Any exception, including one thrown by onAnySdkInitSuccess, leads to
			// onAnySdkInitFail, so a listener can be told both.
			e.printStackTrace();
			SytxSdk.getInstance().onAnySdkInitFail("init fail");
		}
	}

	public static void init() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				initAnySdk();
			}
		});
		thread.start();
	}

}
