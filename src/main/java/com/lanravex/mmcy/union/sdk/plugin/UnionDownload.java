/*
 * Keeps one lazily made instance that holds whatever PluginFactory makes for the download plugin
 * type when init runs. Until init is called, the plugin field is null.
 */
package com.lanravex.mmcy.union.sdk.plugin;

import com.lanravex.mmcy.union.sdk.utils.PluginFactory;

/**
 * The channel's download plugin, made when the plugin list names one.
 */
public class UnionDownload {
    private static UnionDownload instance;
    private Object plugin;

    private UnionDownload() {
    }

    /**
     * Synchronized so that two threads asking at once get the same single instance.
     */
    public static synchronized UnionDownload getInstance() {
        if (instance == null) {
            instance = new UnionDownload();
        }
        return instance;
    }

    public void init() {
        plugin = PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_DOWNLOAD);
    }
}
