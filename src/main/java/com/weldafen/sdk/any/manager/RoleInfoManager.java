/*
 * Reports the current role's server, id, name and level, together with the user's uid, in a
 * fire-and-forget request on a new thread. No callback follows: the reply is only logged and
 * errors are only printed.
 */
package com.weldafen.sdk.any.manager;

import com.weldafen.sdk.any.SytxSdk;
import com.weldafen.sdk.any.model.GameConfig;
import com.weldafen.sdk.any.model.RoleInfo;
import com.weldafen.sdk.any.utils.LogUtil;
import com.weldafen.sdk.any.utils.MyHttpUtils;

import java.util.HashMap;

public class RoleInfoManager {

	private static void sendRoleInfo(final RoleInfo roleInfo) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			GameConfig gameConfig = SytxSdk.getInstance().getGameConfig();
			params.put("appid", gameConfig.getAppId() + "");
			params.put("ver", gameConfig.getAgent());
			params.put("device", "1");
			params.put("udid", SytxSdk.getInstance().getDeviceInfo().getUuid());
			params.put("sessid", gameConfig.getSessid());
			params.put("token", gameConfig.getToken());
			params.put("serverid", roleInfo.getServerId());
			params.put("servername", roleInfo.getSeverName());
			params.put("roleid", roleInfo.getRoleId());
			// Needs a login result. If getLoginResult() returns null, the resulting exception is
			// caught and nothing is sent.
			params.put("uid", SytxSdk.getInstance().getLoginResult().getUid());
			params.put("idfa", "");
			params.put("rolename", roleInfo.getRoleName());
			params.put("rolelevel", roleInfo.getRoleLevel() + "");
			// 请求密码为appkey
			String jsonStr = MyHttpUtils.httpPost("https://api.gameplatform.example/Api/Rolemember/Roleinfo", params, gameConfig.getAppKey());
			// The reply is not parsed, so to callers a rejected submit looks the same as an
			// accepted one.
			LogUtil.info("submitRoleInfo>>>result=" + jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void submitRoleInfo(final RoleInfo roleInfo) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				sendRoleInfo(roleInfo);
			}
		});
		thread.start();
	}



}
