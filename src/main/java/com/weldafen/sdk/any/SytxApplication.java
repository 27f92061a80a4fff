/*
 * Forwards three application lifecycle callbacks to two SDK singletons. Each one calls the
 * superclass first, then SytxSdk, then UnionSDK. Android runs attachBaseContext before onCreate,
 * so both SDKs get the base context before their create hooks.
 */
package com.weldafen.sdk.any;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.lanravex.mmcy.union.sdk.UnionSDK;

public class SytxApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SytxSdk.getInstance().onProxyCreate();
        UnionSDK.getInstance().onAppCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SytxSdk.getInstance().onProxyAttachBaseContext(this, base);
        UnionSDK.getInstance().onAppAttachBaseContext(this, base);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SytxSdk.getInstance().onProxyConfigurationChanged(newConfig);
        UnionSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
