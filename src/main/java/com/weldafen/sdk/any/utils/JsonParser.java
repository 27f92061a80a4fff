/*
 * Turns JSON response bodies from the SDK's init, login and order-creation requests into model
 * objects. Each parser reads a top-level boolean result and a msg string. It copies fields from
 * the nested data object only when result is true, and logs a warning otherwise. Parse exceptions
 * are caught and printed rather than thrown. As a result, init and login callers always get an
 * object, possibly only partly filled, while order callers may get null.
 */
package com.weldafen.sdk.any.utils;

import com.weldafen.sdk.any.model.InitResult;
import com.weldafen.sdk.any.model.LoginResult;
import com.weldafen.sdk.any.model.OrderInfo;

import org.json.JSONObject;

public class JsonParser {

	public JsonParser() {
	}
	
	/**
	 * Always returns a non-null InitResult; if the body is not valid JSON, no setter runs before
	 * the exception is printed.
	 */
	public static InitResult parseInitMsg(String jsonString){
		InitResult initResult = new InitResult();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			
			// optBoolean yields false when result is missing or not a boolean, so such a response
			// takes the warning branch.
			boolean result = jsonObject.optBoolean("result");
			LogUtil.info("result===="+result);
			initResult.setResult(result);
			
			String msg = jsonObject.optString("msg");
			initResult.setMsg(msg);
			
			if(result){
				// If data is absent, optJSONObject returns null and the next line throws; the
				// catch then returns the object with only result and msg set.
				JSONObject jObject = jsonObject.optJSONObject("data");
				// optString returns an empty string for a missing key, so absent fields become
				// empty rather than null.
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
				
				// The server key agree feeds the terms-of-service field.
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
	
	/**
	 * Follows the same pattern as parseInitMsg: always returns a LoginResult, with data fields
	 * filled only when result is true.
	 */
	public static LoginResult parseLogin(String loginMsg){
		LoginResult loginResult = new LoginResult();
		try {
			JSONObject jsonObject = new JSONObject(loginMsg);
			boolean result = jsonObject.optBoolean("result");
			loginResult.setResult(result);
			
			String msg = jsonObject.optString("msg");
			loginResult.setMsg(msg);
			
			if(result){
				JSONObject dataObject = jsonObject.optJSONObject("data");
				loginResult.setGametoken(dataObject.optString("gametoken"));
				loginResult.setTime(dataObject.optString("time"));
				loginResult.setUid(dataObject.optString("uid"));
				loginResult.setUserurl(dataObject.optString("userurl"));
				loginResult.setOrderurl(dataObject.optString("orderurl"));
				loginResult.setUname(dataObject.optString("uname"));
				loginResult.setPwd(dataObject.optString("pwd"));
				
				loginResult.setLibaourl(dataObject.optString("libaourl"));
				// Here the JSON keys differ from the setter names: service, tuijian and
				// thirdLoginData feed the url and ext-info fields.
				loginResult.setServiceurl(dataObject.optString("service"));
				loginResult.setTuijianurl(dataObject.optString("tuijian"));
				loginResult.setValid(dataObject.optString("valid"));
				loginResult.setGameurl(dataObject.optString("gameurl"));
				
				loginResult.setExtInfo(dataObject.optString("thirdLoginData"));
			}
			else {
				LogUtil.warning("login fail>>>>>>msg="+msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return loginResult;
	}
	
	/**
	 * Returns null when result is false or the body cannot be parsed, so callers must check for
	 * null before using the order.
	 */
	public static OrderInfo parseOrderInfo(String jsonString){
		OrderInfo orderInfo = null;
		
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			boolean result = jsonObject.optBoolean("result");
			String msg = jsonObject.optString("msg");
			if(result){
				orderInfo = new OrderInfo();
				JSONObject jObject = jsonObject.optJSONObject("data");
				// optInt gives 0 when payself is missing or not numeric.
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
