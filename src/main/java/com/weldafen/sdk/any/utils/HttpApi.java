/*
 * Holds the server endpoint URLs for SDK initialization, login, payment parameters and role data
 * upload, each built from one shared host prefix.
 */
package com.weldafen.sdk.any.utils;

public class HttpApi {
	
	public static final String HOST="http://api.gamesdk.example";
	
	public static final String ACTION_FUSIONINIT=HttpApi.HOST+"/Api/Common/FusionInit"; //SDK初始化
	public static final String ACTION_FUSIONLOGIN=HttpApi.HOST+"/Api/Common/FusionLogin"; // SDK登录
	public static final String ACTION_FUSIONPAY=HttpApi.HOST+"/Api/Member/FusionPay"; //SDK 充值参数
	public static final String ACTION_ROLEINFO=HttpApi.HOST+"/Api/Rolemember/Roleinfo";//SDK 上传角色数据
}
