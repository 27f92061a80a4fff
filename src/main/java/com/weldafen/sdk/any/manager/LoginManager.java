/*
 * Verifies a login with the server on a worker thread. auth starts the thread, and login sends the
 * session id, token and the caller's info string. It then hands the parsed LoginResult to
 * SytxSdk.onAuthFinish on that same thread.
 */
package com.weldafen.sdk.any.manager;

import com.weldafen.sdk.any.SytxSdk;
import com.weldafen.sdk.any.common.Constants;
import com.weldafen.sdk.any.model.GameConfig;
import com.weldafen.sdk.any.model.LoginResult;
import com.weldafen.sdk.any.utils.JsonParser;
import com.weldafen.sdk.any.utils.LogUtil;
import com.weldafen.sdk.any.utils.MyHttpUtils;

import java.util.HashMap;

public class LoginManager {

	private static void login(final String info) {
		LoginResult loginResult = null;
		try{
			HashMap<String, String> params = new HashMap<String, String>();
			GameConfig gameConfig = SytxSdk.getInstance().getGameConfig();
			params.put("appid", gameConfig.getAppId() + "");
			params.put("ver", gameConfig.getAgent());
			params.put("device", "1");
			params.put("udid", SytxSdk.getInstance().getDeviceInfo().getUuid());
			params.put("sdkversion", Constants.SYAPP_VER);
			params.put("pkversion", SytxSdk.getInstance().getDeviceInfo().getAppVersion());
			params.put("requestid", System.currentTimeMillis() + "");
			params.put("sessid", gameConfig.getSessid());
			params.put("token", gameConfig.getToken());
			params.put("verinfo", info);
			//请求密码为appkey
			String bodyJson = MyHttpUtils.httpPost("https://api.gameplatform.example/Api/Common/FusionLogin", params, gameConfig.getAppKey());
			// An "ERROR" reply only logs its code and falls through with loginResult still null.
			if (bodyJson.startsWith("ERROR")) {
				String code = bodyJson.substring(6);
				LogUtil.warning("code=" + code);
			}
			else{
				loginResult = JsonParser.parseLogin(bodyJson);
			}
		} catch (Exception e) {
			// Exceptions are swallowed here, so control always reaches onAuthFinish below, which
			// runs exactly once per auth call.
			e.printStackTrace();
		}
		// loginResult为null时表示认证失败
		SytxSdk.getInstance().onAuthFinish(loginResult);
	}

	public static void auth(final String info) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				login(info);
			}
		});
		thread.start();
	}


}
