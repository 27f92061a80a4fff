/*
 * Abstract base that a third-party channel extends to plug its init, login, phone binding,
 * payment, logout, floating-window and lifecycle handling into the SDK. Only getChannelInfo is
 * abstract. Every other method has an empty body, so a subclass overrides just the operations its
 * channel supports and the rest quietly do nothing. Results travel back through the callback
 * objects passed to init, callExtendMethod and the set...CallBack methods. The base keeps no
 * fields, so a subclass must store any callback it needs to call later.
 */
package com.lanravex.mmsdk.publicapi;

import android.app.Activity;
import android.content.Intent;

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

/**
 * 第三方通道接口
 */

public abstract class IMMAPI {
    /**
     * 初始化参数配置
     */
    public void init(Activity activity, String gameId, TransmitParamter param, InitCallBack initCallBack) {
    }

    /**
     * channel infor 获取通道信息
     */
    public abstract void getChannelInfo(ChanelInfoListener listener);

    /**
     * 登录参数配置
     */
    public void login(String username, String password) {
    }

    /**
     * 设置登录回调接口
     */
    public void setLoginCallBack(LoginCallBack loginCallBack) {
    }

    /**
     * 设置绑定回调接口
     */
    public void setBindCallBack(BindPhoneCallBack bindCallBack) {

    }

    /**
     * 扩展方法和对应回调接口
     */
    public void callExtendMethod(String methodName, Map param, ExtendCallBack extendCallBack) {

    }

    /**
     * 设置登出回调接口
     */
    public void setLogoutCallBack(LoginOutCallBack loginOutCallBack) {

    }

    /**
     * 设置支付回调接口
     */
    public void setPayCallBack(PayCallBack payCallBack) {

    }

    /**
     * 第三方初始化
     **/
    public void onWXonCreate(Activity activity) {

    }

    /**
     * 转发Activity结果
     **/
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 转发权限请求结果
     **/
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 第三方微信登录接口
     **/
    public void weixinLogin(String wechatAppID) {

    }

    /**
     * 第三方qq登录接口
     **/
    public void qqLogin(String qqAppID) {

    }

    /**
     * 第三方登录接口
     **/
    public void login() {

    }

    /**
     * 绑定手机----
     **/
    public void bindPhone() {

    }

    /**
     * 一键登录接口
     **/
    public void quickLogin() {

    }

    /**
     * 账号登录接口
     **/
    public void accountLogin() {

    }

    /**
     * 支付接口
     **/
    public void pay(PayInfo info) {

    }

    /**
     * 分渠道用户中心
     */
    public void showUserCenter() {
    }

    /**
     * 客服
     */
    public void contactService() {
    }

    /***
     * 退出游戏
     */
    public void onExit() {

    }

    /**
     * 退出登录
     */
    public void logout() {

    }


    /**
     * Activity lifecycle hooks. Only onResume receives the Activity, and every default here is
     * empty.
     */
    public void onStart(){

    }
    public void onResume(Activity act){

    }
    public void onPause(){

    }
    public void onStop(){

    }
    public void onDestroy(){

    }
    public void onRestart(){

    }
    public void onBackPressed(){

    }


    /**
     * Floating-window controls. The no-argument showFloat and hideFloat are also empty by default.
     */
    public void showFloat() {
    }

    /**
     * This overload receives a direction and a scale, which the default implementation ignores.
     */
    public void showFloat(int direction, double scale) {
    }

    public void hideFloat() {
    }

    /**
     * The base holds no state, so this constructor does nothing; subclasses keep any context or
     * callbacks themselves.
     */
    public IMMAPI() {
    }
}
