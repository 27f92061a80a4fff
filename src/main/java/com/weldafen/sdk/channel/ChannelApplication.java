/*
 * Implements the application lifecycle hooks required by IApplicationListener with empty bodies,
 * so proxy create, base-context attach and configuration changes pass through without
 * channel-specific work.
 */
package com.weldafen.sdk.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.weldafen.sdk.any.common.IApplicationListener;

/**
 * 渠道的 Application 生命周期回调，当前渠道无需处理
 */
public class ChannelApplication implements IApplicationListener{

    @Override
    public void onProxyCreate(Application application) {

    }

    @Override
    public void onProxyAttachBaseContext(Application application, Context context) {

    }

    @Override
    public void onProxyConfigurationChanged(Application application, Configuration configuration) {

    }

}
