/*
 * Creates a server order for an in-game purchase on a worker thread. createOrder starts the
 * thread. getOrder combines the session from GameConfig, SytxSdk's extra pay info, the PaymentInfo
 * fields and its RoleInfo into one request posted with the app key. It then reports to SytxSdk
 * through onCreateOrderSuccess, passing the original PaymentInfo and the parsed OrderInfo, or
 * through onCreateOrderFail. Both callbacks run on the worker thread.
 */
package com.weldafen.sdk.any.manager;

import com.weldafen.sdk.any.SytxSdk;
import com.weldafen.sdk.any.common.Constants;
import com.weldafen.sdk.any.model.GameConfig;
import com.weldafen.sdk.any.model.OrderInfo;
import com.weldafen.sdk.any.model.PaymentInfo;
import com.weldafen.sdk.any.model.RoleInfo;
import com.weldafen.sdk.any.utils.JsonParser;
import com.weldafen.sdk.any.utils.LogUtil;
import com.weldafen.sdk.any.utils.MyHttpUtils;

import java.util.HashMap;

public class PayManager {

	private static void getOrder(final PaymentInfo paymentInfo) {
		try {
			HashMap<String,String> params = new HashMap<String,String>();
			GameConfig gameConfig = SytxSdk.getInstance().getGameConfig();
			params.put("appid", gameConfig.getAppId()+"");
			params.put("ver", gameConfig.getAgent());
			params.put("device", "1");
			params.put("udid", SytxSdk.getInstance().getDeviceInfo().getUuid());
			params.put("sdkversion", Constants.SYAPP_VER);
			params.put("pkversion", SytxSdk.getInstance().getDeviceInfo().getAppVersion());
			params.put("requestid", System.currentTimeMillis()+"");
			params.put("sessid", gameConfig.getSessid());
			params.put("token", gameConfig.getToken());
			params.put("verinfo", SytxSdk.getInstance().getExtPayInfo());
			params.put("billno", paymentInfo.getOrderId());
			params.put("amount", paymentInfo.getAmount() + "");
			params.put("extrainfo", paymentInfo.getExtension());
			params.put("subject", paymentInfo.getProductName());
			// A null RoleInfo throws here and is reported through the catch as a failed order.
			RoleInfo roleInfo = paymentInfo.getRoleInfo();
			params.put("serverid", roleInfo.getServerId());
			params.put("istest", "");//测试账号
			params.put("rolename", roleInfo.getRoleName());
			params.put("rolelevel", roleInfo.getRoleLevel() + "");
			params.put("roleid", roleInfo.getRoleId());
			//加签时密码为appkey
			String bodyJson = MyHttpUtils.httpPost("https://api.gameplatform.example/Api/Member/FusionPay", params, gameConfig.getAppKey());
			if (bodyJson.startsWith("ERROR")) {
				String code = bodyJson.substring(6);
				LogUtil.warning("code=" + code);
				SytxSdk.getInstance().onCreateOrderFail();
				return;
			}
			OrderInfo orderInfo = JsonParser.parseOrderInfo(bodyJson);
			// parseOrderInfo returning null counts as a failure, just like an ERROR reply.
			if(orderInfo!=null){
				SytxSdk.getInstance().onCreateOrderSuccess(paymentInfo,orderInfo);
			}else{
				SytxSdk.getInstance().onCreateOrderFail();
			}
		} catch (Exception e) {
			// Any exception, including one from onCreateOrderSuccess, also triggers
			// onCreateOrderFail, so each attempt ends in at least one callback.
			e.printStackTrace();
			SytxSdk.getInstance().onCreateOrderFail();
		}
	}

	public static void createOrder(final PaymentInfo paymentInfo) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				getOrder(paymentInfo);
			}
		});
		thread.start();
	}

}
