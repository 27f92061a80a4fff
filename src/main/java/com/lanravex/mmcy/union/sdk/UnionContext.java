/*
 * Process-wide holder for the game activity, device info, API URLs, client log settings, location
 * and splash dialog. The single instance takes its activity and URL prefix from UnionSDK the first
 * time getInstance or getI is called, so UnionSDK must have them by then. A server response can
 * later switch log uploading on or off and set its timeout.
 */
package com.lanravex.mmcy.union.sdk;

import android.app.Activity;

import com.lanravex.mmcy.union.sdk.entity.ApiUrl;
import com.lanravex.mmcy.union.sdk.entity.ClientLog;
import com.lanravex.mmcy.union.sdk.entity.DeviceInfo;
import com.lanravex.mmcy.union.sdk.entity.Location;
import com.lanravex.mmcy.union.sdk.entity.UnionResponseResult;
import com.lanravex.mmcy.union.sdk.ui.UnionSplashDialog;

import org.json.JSONObject;

public class UnionContext  {
    private Activity mContext;
    private DeviceInfo mDeviceInfo;
    private Location mLocation;
    private ApiUrl mApiUrl;
    private ClientLog mClientLog;
    private UnionSplashDialog mUnionSplashDialog;
    /**
     * Location and splash dialog stay null until their setters are called.
     */
    private UnionContext() {
        mContext = UnionSDK.getInstance().getContext();
        this.mDeviceInfo = new DeviceInfo();
        this.mApiUrl = new ApiUrl(UnionSDK.getInstance().getPrefixURL());
        this.mClientLog = new ClientLog();
    }

    private static UnionContext mUnionContext;

    public static synchronized UnionContext getInstance() {
        if (mUnionContext == null) {
            mUnionContext = new UnionContext();
        }
        return mUnionContext;
    }


    /**
     * Returns the same shared instance as getInstance.
     */
    public static synchronized UnionContext getI() {
        if (mUnionContext == null) {
            mUnionContext = new UnionContext();
        }

        return mUnionContext;
    }

    public ApiUrl getApiUrl() {
        return mApiUrl;
    }
    public void setApiUrl(ApiUrl mApiUrl) {
        this.mApiUrl = mApiUrl;
    }
    
    public UnionSplashDialog getUnionSplashDialog() {
    	return mUnionSplashDialog;
    }
    public void setUnionSplashDialog(UnionSplashDialog splash) {
    	mUnionSplashDialog = splash;    	
    }
   

    public Activity getContext() {
        return mContext;
    }

    public void setContext(Activity mContext) {
        this.mContext = mContext;
    }

    public ClientLog getClientLog() {
        return this.mClientLog;
    }

    public void setClientLog(ClientLog mClientLog) {
        this.mClientLog = mClientLog;
    }

    public DeviceInfo getDeviceInfo() {
        return this.mDeviceInfo;
    }

    public void setDeviceInfo(DeviceInfo mDeviceInfo) {
        this.mDeviceInfo = mDeviceInfo;
    }

    public Location getLocation() {
        return mLocation;
    }

    public void setLocation(Location mLocation) {
        this.mLocation = mLocation;
    }

    /**
     * Only a response whose "result" is true changes anything. For example
     * {"result":true,"uploadLogSwitch":"1","uploadLogTimeout":"30"} turns uploading on with a
     * timeout of 30.
     */
    public void initUploadLogSwitch(UnionResponseResult result) {
        try {
            JSONObject resultJson = new JSONObject(result.getData().toString());
            if (resultJson.getBoolean("result")) {
                if (resultJson.has("uploadLogSwitch")) {
                    // Any switch value other than "1" turns uploading off.
                    boolean isUploadLogSwitch = resultJson.getString("uploadLogSwitch").equals("1");
                    this.mClientLog.setUploadLogSwitch(isUploadLogSwitch);
                }
                if (resultJson.has("uploadLogTimeout")) {
                    String uploadLogTimeout = resultJson.getString("uploadLogTimeout");
                    // A timeout that is not a number throws after the switch has already been set,
                    // so the switch change stays while the timeout keeps its old value.
                    this.mClientLog.setUploadLogTimeout(Integer.valueOf(uploadLogTimeout));

                }
            }
        } catch (Exception e) {
            // Any error, such as a missing "result" key, is only printed and the earlier settings
            // remain.
            e.printStackTrace();
        }

    }

}
