package com.lanravex.mmcy.union.sdk.plugin;

import com.lanravex.mmcy.union.sdk.utils.PluginFactory;

/**
 * The channel's update plugin, made when the plugin list names one.
 */
public class UnionUpdata {
    private static UnionUpdata instance;
    private Object plugin;

    private UnionUpdata() {
    }

    public static synchronized UnionUpdata getInstance() {
        if (instance == null) {
            instance = new UnionUpdata();
        }
        return instance;
    }

    public void init() {
        // Null when the plugin list has no "updata" entry or the class fails to construct. Calling
        // init again builds a new plugin.
        plugin = PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_UPDATA);
    }
}
