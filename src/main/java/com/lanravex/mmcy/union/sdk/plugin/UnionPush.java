package com.lanravex.mmcy.union.sdk.plugin;

import com.lanravex.mmcy.union.sdk.utils.PluginFactory;

/**
 * The channel's push plugin, made when the plugin list names one.
 */
public class UnionPush {
    private static UnionPush instance;
    private Object plugin;

    private UnionPush() {
    }

    public static synchronized UnionPush getInstance() {
        if (instance == null) {
            instance = new UnionPush();
        }
        return instance;
    }

    public void init() {
        // Null when the plugin list names no push plugin.
        plugin = PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_PUSH);
    }
}
