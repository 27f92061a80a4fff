/*
 * Works out which server environment the SDK talks to and builds the full endpoint URLs for init,
 * login, ordering, pay authorisation, address lookup, error logs and hot-update. The constructor
 * takes a numeric environment code from the stored preferences. If the stored code is -1, it
 * derives the code from the logic-channel values and saves it. The isShaXiang meta-data can then
 * force the sandbox code 1, and the same code fills both the CDN prefix array and the endpoint
 * fields. The code field stays public afterwards, and getMMapiPrefix maps it onto the MMAPI base
 * URLs.
 */
package com.lanravex.mmcy.union.sdk.entity;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.utils.Constants;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;
import com.lanravex.mmcy.union.sdk.utils.SharePreferenceUtils;
import com.lanravex.mmsdk.MMAPI;

import java.util.Map;

public class ApiUrl {
	/**
	 * Set by the isLog meta-data, otherwise by the stored debug flag, or on first derivation by a
	 * debug value of 998.
	 */
	public boolean isShowLog = false;
	private String[] prefix;//请求前缀
	private String init;//初始化
	private String login;//登录
	private String getOrder;//下单
	private String authOrder;//支付鉴权
	private String collect; // 获取地址和ip等信息的接口
	private String errorLog;//服务端接收日志文件
	private String fixUpdata;//热修复更新

	public boolean isShaXiang = false;
	private String mmChannalId = "0";
	private boolean debug = false;
	/**
	 * Environment selector used by setCDNRequestPath, parseAddress and getMMapiPrefix; 0 to 4
	 * match the environments commented in parseAddress, while 5 and 6 only select a CDN prefix
	 * array.
	 */
	public int code;
	public ApiUrl(String path) {
		SharePreferenceUtils sPreferenceUtils= new SharePreferenceUtils();
		Bundle bundle = UnionSDK.getInstance().getMetaData();
		if(bundle.containsKey("isLog")){
			isShowLog = bundle.getBoolean("isLog");
		}
		// The stored flag is read only when the meta-data did not enable logging, so meta-data
		// true always wins but meta-data false can be overridden by the preference.
		if(!isShowLog){
			isShowLog = sPreferenceUtils.getBoolean("debug");
		}
		
		if (isShowLog) {
			LogUtils.initLog();
		}
		//获取api地址
		code = sPreferenceUtils.getInt("apiAddress");
		mmChannalId = sPreferenceUtils.getString("mmChannalId");
		if (TextUtils.isEmpty(mmChannalId)){
			mmChannalId = "0";
		}
		LogUtils.e("本地获取到的code---isShowLog："+code+"---"+isShowLog+"---"+mmChannalId);
		// A stored value of -1 starts the derivation: default 4, then the logic-channel values,
		// and the result is saved so that later runs read it directly.
		if(code==-1){
			code  = 4;
			String[] apiLogicChannel = new String[]{"debug","APIADDRESS_","MMSDK_"};
			Map<String, String> tempMap = SDKTools.getLogicChannel(UnionSDK.getInstance()
					.getContext(), apiLogicChannel);
			if (tempMap != null) {
				String logicTemp = tempMap.get("APIADDRESS_");
				String debugTemp = tempMap.get("debug");
				String MMSDKID = tempMap.get("MMSDK_");
				if (!TextUtils.isEmpty(logicTemp)) {
					// Integer.parseInt throws NumberFormatException on non-numeric text, which
					// escapes the constructor; for example APIADDRESS_ "4" gives code 4 and, being
					// at least 4, also saves isWC as true.
					code = Integer.parseInt(logicTemp);
					if (code >= 4) {
						sPreferenceUtils.save("isWC",true);
					}
				}
				if (!TextUtils.isEmpty(debugTemp)) {
					int debugType = Integer.parseInt(debugTemp);
					// Only 998 turns logging on here; 1 and every other number leave isShowLog
					// unchanged.
					if (debugType != 1) {
						if (debugType == 998){
							isShowLog = true;
							LogUtils.initLog();
						}
					}
				}
				if (!TextUtils.isEmpty(MMSDKID)){
					mmChannalId = MMSDKID;
				}
				// These saves happen only when tempMap is non-null, so a null map keeps -1 in
				// storage and repeats the derivation next time, while this instance uses code 4.
				sPreferenceUtils.save("debug",isShowLog);
				sPreferenceUtils.save("apiAddress",code);
				sPreferenceUtils.save("mmChannalId",mmChannalId);
			}
			LogUtils.e("解压apk获取到的code---LogId："+code+"---"+isShowLog+"---"+mmChannalId);
		}
		/* debug配置沙箱地址 */
		if(bundle.containsKey("isShaXiang")){
			isShaXiang = bundle.getBoolean("isShaXiang");
		}
		// The sandbox override comes after the saves, so it affects only this instance and is
		// never persisted.
		if (isShaXiang){
			code  = 1;
		}
		
		setCDNRequestPath(code);
		// Union_Prefix, where it is set, is the CDN request path
		if (!TextUtils.isEmpty(path)) {
			prefix = new String[]{path};
		}
		// This local shadows the prefix field, so the field keeps the CDN array while the
		// endpoints are built from the server address; codes outside 0 to 4 give an empty address,
		// so the endpoints become bare relative paths.
		String prefix = parseAddress(code);
		setAllPrefix(prefix);
	}
	
	public void setCDNRequestPath(int code) {
		// Code 3 and unlisted values leave prefix as it was, which during construction is null
		// unless path is set.
		switch (code) {
		case 0:
			prefix = Constants.test_prefix_path;
			break;
		case 1:
			prefix = Constants.shaxiang_prefix_path;
			break;
		case 2:
			prefix = Constants.pre_prefix_path;
			break;
		case 4:
			prefix = Constants.normal_prefix_path;
			break;
		case 5:
			prefix = Constants.quanmin_pre_prefix_path;
			break;
		case 6:
			prefix = Constants.quanmin_normal_prefix_path;
			break;
		}
	}

	/**
	 * Each path is appended with no separator, so process must end in a slash; for example, code 4
	 * gives the production address followed by basic/init.
	 */
	public void setAllPrefix(String process){
		setInit(process + "basic/init"); //初始化
		setLogin(process + "user/getToken"); //登陆
				setGetOrder(process+"pay/getOrder");//下单
				setAuthOrder(process + "pay/payChannelType"); //支付鉴权
				setCollect(process + "basic/getUserAddr"); //获取地址信息包括ip
				setErrorLog(process + "app/systemErrorLog"); //服务器接收日志
				setFixUpdata(process + "hotUpdate/update"); //热修复更新
	}
	/**
	 * 得到服务器地址
	 */
	public String[] getCDNRequestPath() {
		// Returns the array itself, so a caller that changes its elements changes this object's
		// prefixes.
		return prefix;
	}

	public void setFixUpdata(String fixUpdata) {
		this.fixUpdata = fixUpdata;
	}
	
	/**
	 * 获取热修复更新地址
	 */
	public String getFixUpdata() {
		return fixUpdata;
	}

	/**
	 * 获取渠道id
	 */
	public String getMmChannalId() {
		return mmChannalId;
	}
	
	/**
	 * 是否输出日志
	 * 
	 * @return boolean
	 */
	public boolean getIsShowLog() {
		return isShowLog;
	}
	
	public String getInit() {

		return init;
	}

	public void setInit(String init) {
		this.init = init;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getGetOrder() {
		return getOrder;
	}

	public void setGetOrder(String getOrder) {
		this.getOrder = getOrder;
	}

	public String getAuthOrder() {
		return authOrder;
	}

	public void setAuthOrder(String authOrder) {
		this.authOrder = authOrder;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}
	public String getErrorLog() {
		return errorLog;
	}

	public void setErrorLog(String errorLog) {
		this.errorLog = errorLog;
	}

	/**
	 * 获取服务器地址
	 *
	 * @param code
	 * @return server address
	 */
	private String parseAddress(int code) {

		String prefix = "";
		switch (code) {
		case 0:
			// 测试
			prefix = "http://test.api.csdk.sdkdev.example/";
			break;
		case 1:
			// 沙箱环境
			prefix = "http://sandbox-apicsdk.wcsdk.sdkdev.example/";
			break;
		case 2:
			// 预生产
			prefix = "http://pre-apicsdk.wcsdk.sdkdev.example/";
			break;
		case 3:
			// 招投标
			prefix = "https://api.csdk.sdkbid.example/";
			break;
		case 4:
			// 我充生产
			prefix = "https://apicsdk.wcsdk.sdkprod.example/";
			break;
		}
		return prefix;
	}
	
	public  String getMMapiPrefix(){
		// Starts from the production URL, so codes 5, 6 and any unlisted value map to production;
		// it reads the field code, including the sandbox override.
		String prefix = MMAPI.WC_RELEASE_URL;
		switch (code) {
		case 0:
			prefix = MMAPI.API_TEST;
			break;
		case 1:
			// 沙箱环境
			prefix = MMAPI.API_SHANGXIANG;
			break;
		case 2:
			// 预生产
			prefix = MMAPI.API_PRE;
			break;
		case 3:
			// 招投标
			prefix = MMAPI.MM_RELEASE_URL;
			break;
		case 4:
			// 我充生产
			prefix = MMAPI.WC_RELEASE_URL;
			break;
		}
		return prefix;
	}
}
