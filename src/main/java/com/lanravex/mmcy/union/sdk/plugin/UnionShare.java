/*
 * Keeps one shared instance holding the share plugin that PluginFactory makes on init, and hands
 * each share straight to that plugin.
 */
package com.lanravex.mmcy.union.sdk.plugin;

import com.lanravex.mmcy.union.sdk.entity.ShareParams;
import com.lanravex.mmcy.union.sdk.interfaces.IShare;
import com.lanravex.mmcy.union.sdk.utils.PluginFactory;

/**
 * The game's entry to the channel's share plugin.
 */
public class UnionShare {
    private static UnionShare instance;
    private IShare sharePlugin;

    private UnionShare() {
    }

    public static synchronized UnionShare getInstance() {
        if (instance == null) {
            instance = new UnionShare();
        }
        return instance;
    }

    public void init() {
        // The cast throws here if the factory returns an object that isn't an IShare.
        sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_SHARE);
    }

    public void share(ShareParams params) {
        // Without init, or when no plugin was made, the share is dropped with no call and no
        // result.
        if (sharePlugin != null) {
            sharePlugin.share(params);
        }
    }
}
