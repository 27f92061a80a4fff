package com.lanravex.mmcy.union.sdk.interfaces;

import android.content.Context;
import android.content.res.Configuration;

/**
 * An application proxy named in the manifest's meta-data; it needs a public no-argument constructor.
 */
public interface IApplicationListener {

    void onProxyCreate();

    /**
     * Named after Application.attachBaseContext, which the platform calls before onCreate.
     */
    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);

    void onProxyTerminate();
}
