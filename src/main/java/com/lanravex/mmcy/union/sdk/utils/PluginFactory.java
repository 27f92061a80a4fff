package com.lanravex.mmcy.union.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanravex.mmcy.union.sdk.UnionSDK;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the developer's parameters and the plugin list from the assets, and makes each configured plugin
 * by its class name through its (Activity) constructor.
 */
public class PluginFactory {
    public static final String PLUGIN_USER = "user";
    public static final String PLUGIN_PAY = "pay";
    public static final String PLUGIN_SHARE = "share";
    public static final String PLUGIN_PUSH = "push";
    public static final String PLUGIN_ANALYTICS = "analytics";
    public static final String PLUGIN_DOWNLOAD = "download";
    public static final String PLUGIN_UPDATA = "updata";
    public static final String PLUGIN_TOUTIAO = "toutiao";

    /**
     * Both files are read from the APK's assets in java.util.Properties format.
     */
    private static final String SDK_PARAMS_FILE = "union_developer_config.properties";
    private static final String PLUGIN_FILE = "union_plugin_config.properties";

    private static PluginFactory instance;
    /**
     * Empty until loadPluginInfo() runs, so initPlugin() returns null for every type before then.
     */
    private Map<String, String> supportedPlugins = new HashMap<String, String>();

    private PluginFactory() {
    }

    public static synchronized PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * The developer's parameters, or null when they can't be read.
     */
    public SDKParams getSDKParams(Context context) {
        Map<String, String> configs = readAssetProperties(context, SDK_PARAMS_FILE);
        // Values arrive trimmed. A missing or unreadable file gives null, not empty params.
        return configs == null ? null : new SDKParams(configs);
    }

    /**
     * The application's meta-data from the manifest; an empty Bundle when there is none.
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. A failed package lookup also ends
            // in the empty Bundle.
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * Reads which class stands for each plugin type (user, pay, share ...).
     */
    public void loadPluginInfo(Activity context) {
        Map<String, String> plugins = readAssetProperties(context, PLUGIN_FILE);
        // A missing file leaves no plugins configured, and the map is never null for later get()
        // calls.
        supportedPlugins = plugins == null ? new HashMap<String, String>() : plugins;
    }

    /**
     * The configured plugin of the type, made with the current activity; null when none is configured.
     */
    public Object initPlugin(String type) {
        String name = supportedPlugins.get(type);
        // Blank names count as unset, e.g. a line "user=" gives "" after trimming.
        if (SDKTools.isNullOrEmpty(name)) {
            LogUtils.d("no plugin for " + type);
            return null;
        }
        try {
            Class<?> clazz = Class.forName(name);
            // Each plugin class needs a public constructor taking exactly an Activity. It receives
            // UnionSDK's context at the moment of the call. A missing class or constructor, or a
            // throwing constructor, is logged and returns null.
            return clazz.getConstructor(Activity.class).newInstance(UnionSDK.getInstance().getContext());
        } catch (Exception e) {
            LogUtils.e("plugin " + name + " failed:" + e);
            e.printStackTrace();
        }
        return null;
    }

    private Map<String, String> readAssetProperties(Context context, String file) {
        try {
            InputStream in = context.getAssets().open(file);
            Properties properties = new Properties();
            properties.load(in);
            in.close();
            Map<String, String> map = new HashMap<String, String>();
            for (String key : properties.stringPropertyNames()) {
                // Keys and values are trimmed, e.g. "pay = a.b.Pay " gives pay -> "a.b.Pay".
                map.put(key.trim(), properties.getProperty(key).trim());
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
