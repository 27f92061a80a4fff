/*
 * Wraps MMAPI for initialisation and payment and turns its callbacks into UnionSDK result codes.
 * The shared instance from getBaseApi needs init called before pay, because init passes MMAPI the
 * app id, log flag, channel id and payment address prefixes. When MMAPI finishes initialising,
 * channel info is reported as code 40 and, for SDK ids 1 and 28, code 1 as well. Payments report
 * 10 on success and 11 on failure or when building the request throws.
 */
package com.lanravex.mmcy.union.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.lanravex.mmcy.union.sdk.UnionContext;
import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.entity.PayParams;
import com.lanravex.mmcy.union.sdk.plugin.UnionPay;
import com.lanravex.mmcy.union.sdk.utils.Constants;
import com.lanravex.mmsdk.MMAPI;
import com.lanravex.mmsdk.publicapi.bean.PayInfo;
import com.lanravex.mmsdk.publicapi.bean.PayResp;
import com.lanravex.mmsdk.publicapi.interfaces.ChanelInfoListener;
import com.lanravex.mmsdk.publicapi.interfaces.InitCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.PayCallBack;
import com.lanravex.mmsdk.utils.TransmitParamter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseApi {
	private static BaseApi baseApi;
	/**
	 * Only stored and read through the accessors below; nothing else in this class consults it.
	 */
	private boolean isSwitchPay = false;
	
	private BaseApi(){
		
	}
	
	public synchronized static BaseApi getBaseApi(){
		if(baseApi == null){
			baseApi = new BaseApi();
		}
		return baseApi;
	}
	
	/**
	 * 初始化
	 * @param appid
	 * @param appkey
	 */
	public void init(String appid,String appkey){
		Activity activity = UnionSDK.getInstance().getContext();
		
		HashMap<String, String> extendParams = new HashMap<String, String>();
		extendParams.put("isCalledByUnion", "");//要传给MMSDK的参数
		
		UnionContext.getInstance().getApiUrl().getMMapiPrefix();
		boolean isLog = UnionContext.getInstance().getApiUrl().getIsShowLog();
		String mmChannalId = UnionContext.getInstance().getApiUrl().getMmChannalId();
		
		// The boolean is sent as the text "true" or "false", since the map holds only strings.
		extendParams.put("isLog", isLog+"");
		extendParams.put("mmChannalId", mmChannalId);
		
		Log.e("UNION", "传给mm的url："+isLog+"---"+mmChannalId);
		TransmitParamter param = new TransmitParamter();
		param.setHashMap(extendParams);
		param.setStringArray(Constants.mmSdkPrefix);//支付地址前缀
		MMAPI.init(activity, appid, param, new InitCallBack() {
			@Override
			public void onInitEnd() {
				// 初始化结束
				MMAPI.getChannelInfo(new ChanelInfoListener() {
					@Override
					public void channelInfo(Map<String, String> info) {
						// Channel info reaches the game as a JSON object string under code 40 each
						// time init completes, whatever the SDK id.
						UnionSDK.getInstance().onResult(40, new JSONObject(info).toString());
					}
				});
				
				// Only SDK ids 1 and 28 get code 1 from this callback.
				if(isMMSDK()){	
					UnionSDK.getInstance().onResult(1, "mmsdk init success");
				}
			}
		});
	}
	
	/**
	 * 支付
	 * 
	 * @param params
	 */
	public void pay(PayParams params) {
		try {
			PayInfo payInfo = new PayInfo();
			payInfo.serverId = params.getServerId(); // 区服id
			payInfo.billNo = params.getUnionOrderNo();
			// The amount is unit price times quantity, e.g. price 6 and buyNum 3 give 18 before
			// String.valueOf formats it.
			payInfo.money = String.valueOf(params.getPrice()
					* (params.getBuyNum()));
			payInfo.subject = params.getProductName();
			// The extension comes from the params held by UnionPay, not from the params argument.
			payInfo.extraInfo = UnionPay.getInstance().getPayParams()
					.getExtension();

			MMAPI.pay(payInfo, payCallBack);

		} catch (Exception e) {
			UnionSDK.getInstance().onResult(11,
					"pay exception:" + e.toString());
		}

	}

	/**
	 * Shared by every pay call; the PayResp contents are not passed on, only fixed messages with
	 * codes 10 and 11.
	 */
	private PayCallBack payCallBack = new PayCallBack() {

		@Override
		public void onSuccess(PayResp payResp) {

			UnionSDK.getInstance().onResult(10,
					"pay success");
		}

		@Override
		public void onFailure(PayResp payResp) {

			UnionSDK.getInstance().onResult(11,
					"pay failed");
		}
	};
	
	/**
	 * Forwards activity results to MMAPI only when the current SDK id is neither 1 nor 28.
	 */
	public void onSwitchMSDKPay(int requestCode,int resultCode,Intent data){
		if(!isMMSDK()){
			try{
				MMAPI.onActivityResult(requestCode, resultCode, data);
			}catch (Exception e) {
			}
		}
	}
	
	
	private boolean isMMSDK() {
		return UnionSDK.getInstance().getSDKID() == 1
				|| UnionSDK.getInstance().getSDKID() == 28;
	}

	
	
	public boolean isSwitchPay() {
		return isSwitchPay;
	}

	public void setSwitchPay(boolean isSwitchPay) {
		this.isSwitchPay = isSwitchPay;
	}
	
	
}
