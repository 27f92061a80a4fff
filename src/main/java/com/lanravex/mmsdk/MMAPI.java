/*
 * A static facade that forwards login, payment, phone binding, floating-window, lifecycle and
 * extension calls to one IMMAPI implementation. init must run first, because it stores
 * MMSDK.getInstance() in realize. Every other method except callExtendMethod uses realize without
 * a null check and throws NullPointerException before init. Methods that take a callback register
 * it on the implementation before starting the action.
 */
package com.lanravex.mmsdk;

import android.app.Activity;
import android.content.Intent;

import com.lanravex.mmsdk.publicapi.IMMAPI;
import com.lanravex.mmsdk.publicapi.bean.PayInfo;
import com.lanravex.mmsdk.publicapi.interfaces.BindPhoneCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.ChanelInfoListener;
import com.lanravex.mmsdk.publicapi.interfaces.ExtendCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.InitCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginOutCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.PayCallBack;
import com.lanravex.mmsdk.utils.TransmitParamter;

import java.util.Map;

public class MMAPI {

    public static String mApiUrl;

    /**
     * These endpoint strings are kept Base64-encoded, and nothing in this class decodes them.
     */
    public static String MM_RELEASE_URL = "aHR0cHM6Ly9hcGkubXNkay41MTczOC5jb20v";
    public static String WC_RELEASE_URL = "aHR0cHM6Ly9hcGltc2RrLndjc2RrLnBva2VyM2EuY29tLw==";
	public static String API_TEST = "aHR0cDovL3Rlc3QuYXBpLm1zZGsubWIxNzY4LmNuLw==";
    public static String API_PRE = "aHR0cDovL3ByZS1hcGltc2RrLndjc2RrLm1iMTc2OC5jbi8=";
    public static String API_SHANGXIANG = "aHR0cDovL3NhbmRib3gtYXBpbXNkay53Y3Nkay5tYjE3NjguY24v";

    public static int mLog = 0;

    /**
     * This field is set only by init and is null until then.
     */
    private static IMMAPI realize = null;

    public static void init(Activity activity, String appKey, TransmitParamter transmitParamter, InitCallBack initCallBack) {
        // realize is assigned before the try block. If the implementation's init throws, later
        // calls still reach the same instance. The exception is only printed, and this code does
        // not pass it to initCallBack.
        realize = MMSDK.getInstance();
        try {
            realize.init(activity, appKey, transmitParamter, initCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void login(LoginCallBack loginCallBack) {
        // The callback is set before login() so that the implementation already holds it when the
        // flow begins.
        realize.setLoginCallBack(loginCallBack);
        realize.login();
    }

    /**
     * 账号登录
     */
    public static void accountLogin(LoginCallBack loginCallBack){
        realize.setLoginCallBack(loginCallBack);
        realize.accountLogin();
    }

    /**
     * qq登录
     */
    public static void qqLogin(String qqAppID, LoginCallBack loginCallBack) {
        realize.setLoginCallBack(loginCallBack);
        realize.qqLogin(qqAppID);
    }

    /**
     * 微信登录
     */
    public static void weixinLogin(String wechatAppID, LoginCallBack loginCallBack) {
        realize.setLoginCallBack(loginCallBack);
        realize.weixinLogin(wechatAppID);
    }

    /**
     * 快速登录
     */
    public static void quickLogin(LoginCallBack loginCallBack) {
        realize.setLoginCallBack(loginCallBack);
        realize.quickLogin();
    }

    /**
     * 账号密码登录
     */
    public static void login(String phone,String pwd,LoginCallBack loginCallBack) {
        realize.setLoginCallBack(loginCallBack);
        realize.login(phone,pwd);
    }

    /**
     * Registers payCallBack first, then passes payInfo through unchanged. Nothing here validates
     * it.
     */
    public static void  pay(PayInfo payInfo,PayCallBack payCallBack){
        realize.setPayCallBack(payCallBack);
        realize.pay(payInfo);
    }

    public static void contactService() {
        realize.contactService();
    }

    public static void bindPhone(BindPhoneCallBack bindPhoneCallBack){
        realize.setBindCallBack(bindPhoneCallBack);
        realize.bindPhone();
    }

    /**
     * Calls bindPhone without setting a bind callback first.
     */
    public static void bindPhone(){
        realize.bindPhone();
    }

    public static void showFloat() {
        realize.showFloat();
    }
    /**
     * direction and scale are forwarded as given, and their ranges are not checked here.
     */
    public static void showFloat(int direction,double scale){
        realize.showFloat(direction,scale);
 }
    public static void hideFloat() {
        realize.hideFloat();
    }
    public static void showUserCenter(){
        realize.showUserCenter();
    }

    /**
     * This hook and the ones below only forward to the implementation. Nothing in this class calls
     * them, so the host app has to.
     */
    public static void onExit() {
        realize.onExit();
    }

    public static void onDestroy() {
        realize.onDestroy();
    }

    public static void onPause() {
        realize.onPause();
    }

    public static void onStop() {
        realize.onStop();
    }

    public static void onRestart() {
        realize.onRestart();
    }

    public static void onResume(Activity activity) {
        realize.onResume(activity);
    }

    public static void onStart() {
        realize.onStart();
    }

    public static void onBackPressed() {
        realize.onBackPressed();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        realize.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        realize.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onWXonCreate(Activity activity) {
        realize.onWXonCreate(activity);
    }

    public static void setLogoutCallBack(LoginOutCallBack loginOutCallBack) {
        realize.setLogoutCallBack(loginOutCallBack);
    }

    /**
     * Unlike setLogoutCallBack, this also starts the logout after registering the callback.
     */
    public static void logout(LoginOutCallBack loginOutCallBack) {
        realize.setLogoutCallBack(loginOutCallBack);
        realize.logout();
    }

    public static void getChannelInfo(ChanelInfoListener chanelInfoListener) {
        realize.getChannelInfo(chanelInfoListener);
    }

    public static void callExtendMethod(String name, Map paramsMap, ExtendCallBack callBack) {
        // This is the only method that checks realize. Before init it silently does nothing, and
        // this code never invokes callBack.
        if(realize!=null){
            realize.callExtendMethod(name,paramsMap,callBack);
        }
    }

}
