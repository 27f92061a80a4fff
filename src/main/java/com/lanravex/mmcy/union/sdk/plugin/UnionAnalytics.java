/*
 * Keeps one lazily made instance that holds whatever PluginFactory makes for the analytics plugin
 * type when init runs. Until init is called, the plugin field is null.
 */
package com.lanravex.mmcy.union.sdk.plugin;

import com.lanravex.mmcy.union.sdk.utils.PluginFactory;

/**
 * The channel's analytics plugin, made when the plugin list names one.
 */
public class UnionAnalytics {
    private static UnionAnalytics instance;
    private Object plugin;

    private UnionAnalytics() {
    }

    /**
     * Synchronized so that two threads asking at once get the same single instance.
     */
    public static synchronized UnionAnalytics getInstance() {
        if (instance == null) {
            instance = new UnionAnalytics();
        }
        return instance;
    }

    public void init() {
        plugin = PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_ANALYTICS);
    }
}
