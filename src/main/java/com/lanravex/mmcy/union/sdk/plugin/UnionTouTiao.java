/*
 * Builds the channel's TouTiao plugin through PluginFactory and keeps it in one shared instance;
 * no other use of the plugin appears here.
 */
package com.lanravex.mmcy.union.sdk.plugin;

import android.app.Activity;

import com.lanravex.mmcy.union.sdk.utils.PluginFactory;

/**
 * The channel's TouTiao plugin, made when the plugin list names one.
 */
public class UnionTouTiao {
    private static UnionTouTiao instance;
    private Object plugin;

    private UnionTouTiao() {
    }

    public static synchronized UnionTouTiao getInstance() {
        if (instance == null) {
            instance = new UnionTouTiao();
        }
        return instance;
    }

    public void init(Activity context) {
        // The result is null when the plugin list names no TouTiao class or the class cannot be
        // built.
        plugin = PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TOUTIAO);
    }
}
