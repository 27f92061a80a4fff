/*
 * Holds the SDK's process-wide state in one lazily created instance: app ids, the logged-in user's
 * token, name, nickname and avatar, the launch, resource and pay data, and the menu list. The
 * current activity is kept in a static field and supplies the application context that persistence
 * needs. saveSdkInfo encrypts the user fields with CryptoUtils.encryptAes and writes them as one
 * map through PrefStore. loadSdkInfo reads that map back and decrypts it. setCurrentActivity must
 * therefore run before getAppContext, saveSdkInfo or loadSdkInfo.
 */
package com.lanravex.mmsdk.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanravex.mmsdk.model.MenuItem;
import com.lanravex.mmsdk.model.ResourceConfig;
import com.lanravex.mmsdk.model.SdkConfig;
import com.lanravex.mmsdk.model.UserInfo;
import com.lanravex.mmsdk.publicapi.bean.PayInfo;
import com.lanravex.mmsdk.publicapi.interfaces.ExtendCallBack;
import com.lanravex.mmsdk.utils.CryptoUtils;
import com.lanravex.mmsdk.utils.PrefStore;
import com.lanravex.mmsdk.utils.StringHelper;
import com.lanravex.mmsdk.utils.location.LocationInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SdkContext {

    /**
     * Created on the first getInstance call; nothing in this class resets it to null.
     */
    private static SdkContext instance;
    /**
     * Static, although setCurrentActivity writes it through an instance, so every caller of
     * getCurrentActivity and getAppContext sees the same activity.
     */
    private static Activity currentActivity;
    /**
     * Starts as "" rather than null, so getAppId returns "" until setAppId is called.
     */
    private String appId = "";
    private String wxAppId;
    private String qqAppId;
    private String userName;
    private String userToken;
    /**
     * Holds the last non-empty token that was saved; setUserToken("") on logout does not touch it,
     * so it outlives the current token in memory.
     */
    private String backupUserToken;
    /**
     * Reaches the host as the "isTokenLogin" entry of the login extend map; logout and
     * clearLoginState reset it to false.
     */
    private boolean tokenLogin = false;
    private SdkConfig launchConfig;
    private String nickName;
    private String headImgUrl;
    private UserInfo userInfo;
    private PayInfo payInfo;
    private ResourceConfig resourceConfig;
    private String sourceVersion;
    private ExtendCallBack extendCallBack;
    private boolean forcePortrait;
    private ArrayList<MenuItem> menuItems;

    private LocationInfo locationInfo;



    /**
     * Private constructor
     */
    private SdkContext() {

    }

    /**
     * Dereferences currentActivity, so a call before setCurrentActivity throws a
     * NullPointerException.
     */
    public static Context getAppContext() {
        return currentActivity.getApplicationContext();
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }
    /**
     * 获取SdkContext单例
     *
     * @return SdkContext对象
     */
    public static SdkContext getInstance() {
        if (instance == null) {
            instance = new SdkContext();
        }
        return instance;
    }

    /**
     * Writes the current login fields as one encrypted map; notifyLoginSuccess, notifyLogout and
     * clearLoginState each call it after changing the fields.
     */
    public void saveSdkInfo() {
        try {
            HashMap<String, String> map = new HashMap<>();
            // A token of "" makes all three entries empty strings, so that the TextUtils.isEmpty
            // check in loadSdkInfo clears token, avatar and nickname on the next load.
            if (!"".equals(userToken)){
                map.put(StringHelper.encodeKey("userToken"), CryptoUtils.encryptAes(userToken, "YOUR_16B_AES_KEY"));
                map.put(StringHelper.encodeKey("headUrl"), CryptoUtils.encryptAes(headImgUrl, "YOUR_16B_AES_KEY"));
                map.put(StringHelper.encodeKey("nickName"), CryptoUtils.encryptAes(nickName, "YOUR_16B_AES_KEY"));
            }else {
                map.put(StringHelper.encodeKey("userToken"), "");
                map.put(StringHelper.encodeKey("headUrl"), "");
                map.put(StringHelper.encodeKey("nickName"), "");
            }

            // The backup entry is put only for a non-empty token, and the in-memory
            // backupUserToken is updated to match, so a logout save leaves it out of the map.
            if (!"".equals(userToken) && userToken != null){
                map.put(StringHelper.encodeKey("backupUserToken"), CryptoUtils.encryptAes(userToken, "YOUR_16B_AES_KEY"));
                backupUserToken = userToken;
            }

            // The user name is encrypted on every save, including the "" that clearLoginState
            // sets.
            map.put(StringHelper.encodeKey("userName"), CryptoUtils.encryptAes(userName, "YOUR_16B_AES_KEY"));

            // Keys go through StringHelper.encodeKey here and in loadSdkInfo, so both sides must
            // use the same plain key names to find each other's entries.
            PrefStore.save(getAppContext(), StringHelper.encodeKey("sdkInfo"), map);

        }catch (Exception e){
            // The storage call is the last step in the try, so a failure in any earlier encryption
            // means nothing is written for this save.
            e.printStackTrace();
        }
    }

    /**
     * Changes the static activity for every user of this class, not only for this instance.
     */
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void setLaunchConfig(SdkConfig launchConfig) {
        this.launchConfig = launchConfig;
    }

    public void setPayInfo(PayInfo pay) {
        this.payInfo = pay;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setResourceConfig(ResourceConfig resourceConfig) {
        this.resourceConfig = resourceConfig;
    }


    /**
     * Reverses saveSdkInfo, using the same encoded keys and the same key string for decryption.
     */
    public void loadSdkInfo(){
        try{
            HashMap<String, String> map = PrefStore.load(getAppContext(), StringHelper.encodeKey("sdkInfo"));
            String token = map.get(StringHelper.encodeKey("userToken"));
            String headurl = map.get(StringHelper.encodeKey("headUrl"));
            String nickname = map.get(StringHelper.encodeKey("nickName"));
            // A missing or empty key clears the token, the avatar and the nick name.
            if (!TextUtils.isEmpty(token)){
                this.userToken = CryptoUtils.decryptAes(token, "YOUR_16B_AES_KEY");
                setHeadImgUrl(CryptoUtils.decryptAes(headurl, "YOUR_16B_AES_KEY"));
                setNickName(CryptoUtils.decryptAes(nickname, "YOUR_16B_AES_KEY"));
            }else {
                this.userToken = "";
                setHeadImgUrl("");
                setNickName("");
            }
            // The backup is read on its own, so a stored backup survives a save that emptied the
            // main token entry.
            String backuptoken = map.get(StringHelper.encodeKey("backupUserToken"));

            if (!TextUtils.isEmpty(backuptoken)){
                this.backupUserToken = CryptoUtils.decryptAes(backuptoken, "YOUR_16B_AES_KEY");
            }else {
                this.backupUserToken = "";
            }
            // Decrypted without an emptiness check, because saveSdkInfo writes this entry on every
            // save.
            this.userName = CryptoUtils.decryptAes(map.get(StringHelper.encodeKey("userName")), "YOUR_16B_AES_KEY");
        }catch (Exception e){
            // A failure stops the load at that step, so fields that were assigned before it keep
            // their new values.
            e.printStackTrace();
        }
    }

    /**
     * Clearing the nickname and avatar on every token change means callers must set those two
     * after the token, in the order that notifyLoginSuccess uses.
     */
    public void setUserToken(String userToken) {
        this.userToken = userToken;
        this.nickName = "";
        this.headImgUrl = "";
    }

    public void setForcePortrait(boolean forcePortrait) {
        this.forcePortrait = forcePortrait;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getAppId() {
        return appId;
    }

    public void setSourceVersion(String sourceVersion) {
        this.sourceVersion = sourceVersion;
    }

    /**
     * Returns "" while no UserInfo is set, for example after a logout has set it to null, so
     * request maps never get a null uid.
     */
    public String getUserId() {
        return userInfo == null ? "" : userInfo.getUid();
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public ArrayList<MenuItem> getMenuItems() {
        return menuItems;
    }

    public SdkConfig getLaunchConfig() {
        return launchConfig;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getBackupUserToken() {
        return backupUserToken;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public ResourceConfig getResourceConfig() {
        return resourceConfig;
    }

    public String getSourceVersion() {
        return sourceVersion;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public boolean isTokenLogin() {
        return tokenLogin;
    }

    public boolean isForcePortrait() {
        return forcePortrait;
    }

    public ExtendCallBack getExtendCallBack() {
        return extendCallBack;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMenuItems(ArrayList<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    public void setExtendCallBack(ExtendCallBack extendCallBack) {
        this.extendCallBack = extendCallBack;
    }

    public void setTokenLogin(boolean tokenLogin) {
        this.tokenLogin = tokenLogin;
    }
}
