package com.weldafen.sdk.any.utils;

import com.weldafen.sdk.any.model.InitResult;
import com.weldafen.sdk.any.model.LoginResult;
import com.weldafen.sdk.any.model.OrderInfo;

import org.json.JSONObject;

public class JsonParser {

	public JsonParser() {
	}
	
	public static InitResult parseInitMsg(String jsonString){
		InitResult initResult = new InitResult();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			
			boolean result = jsonObject.optBoolean("result");
			LogUtil.info("result===="+result);
			initResult.setResult(result);
			
			String msg = jsonObject.optString("msg");
			initResult.setMsg(msg);
			
			if(result){
				JSONObject jObject = jsonObject.optJSONObject("data");
				initResult.setToken(jObject.optString("token"));
				initResult.setSessid(jObject.optString("sessid"));
				initResult.setQq(jObject.optString("qq"));
				initResult.setPhone(jObject.optString("phone"));
				initResult.setFpwd(jObject.optString("fpwd"));
				initResult.setDscret(jObject.optString("dscret"));
				
				initResult.setLibaofloat(jObject.optString("libaofloat"));
				initResult.setUserfloat(jObject.optString("userfloat"));
				initResult.setServicefloat(jObject.optString("servicefloat"));
				initResult.setTuijianfloat(jObject.optString("tuijianfloat"));
				initResult.setLibaonew(jObject.optString("libaonew"));
				initResult.setServicenew(jObject.optString("servicenew"));
				
				initResult.setTermsofservice(jObject.optString("agree"));
			}
			else {
				LogUtil.warning("init fail>>>>msg"+msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return initResult;
	}
	
	public static LoginResult parseLogin(String loginMsg){
		LoginResult mLoginResult = new LoginResult();
		try {
			JSONObject jsonObject = new JSONObject(loginMsg);
			boolean result = jsonObject.optBoolean("result");
			mLoginResult.setResult(result);
			
			String msg = jsonObject.optString("msg");
			mLoginResult.setMsg(msg);
			
			if(result){
				JSONObject dataObject = jsonObject.optJSONObject("data");
				mLoginResult.setGametoken(dataObject.optString("gametoken"));
				mLoginResult.setTime(dataObject.optString("time"));
				mLoginResult.setUid(dataObject.optString("uid"));
				mLoginResult.setUserurl(dataObject.optString("userurl"));
				mLoginResult.setOrderurl(dataObject.optString("orderurl"));
				mLoginResult.setUname(dataObject.optString("uname"));
				mLoginResult.setPwd(dataObject.optString("pwd"));
				
				mLoginResult.setLibaourl(dataObject.optString("libaourl"));
				mLoginResult.setServiceurl(dataObject.optString("service"));
				mLoginResult.setTuijianurl(dataObject.optString("tuijian"));
				mLoginResult.setValid(dataObject.optString("valid"));
				mLoginResult.setGameurl(dataObject.optString("gameurl"));
				
				mLoginResult.setExtInfo(dataObject.optString("thirdLoginData"));
			}
			else {
				LogUtil.warning("login fail>>>>>>msg="+msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mLoginResult;
	}
	
	public static OrderInfo parseOrderInfo(String jsonString){
		OrderInfo orderInfo = null;
		
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			boolean result = jsonObject.optBoolean("result");
			String msg = jsonObject.optString("msg");
			if(result){
				orderInfo = new OrderInfo();
				JSONObject jObject = jsonObject.optJSONObject("data");
				orderInfo.setPayself(jObject.optInt("payself"));
				orderInfo.setUid(jObject.optString("uid"));
				orderInfo.setOrderId(jObject.optString("orderid"));
				orderInfo.setPurl(jObject.optString("purl"));
				orderInfo.setExtInfo(jObject.optString("thirdPayData"));
			}else {
				LogUtil.warning("create order fail msg:"+msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return orderInfo;
	}
}
