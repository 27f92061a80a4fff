/*
 * Hooks for forwarding an Application's create, attachBaseContext and configuration-change events,
 * with the Application passed to each one.
 */
package com.weldafen.sdk.any.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

	public void onProxyCreate(Application application);

	public void onProxyAttachBaseContext(Application application,Context base);

	public void onProxyConfigurationChanged(Application application,Configuration newConfig);
}
