/*
 * Holds the channel's user plugin as an IUser and passes the game's user actions on to it. init
 * asks PluginFactory for the class configured as "user", so it finds a plugin only after the
 * plugin list has been loaded. Until a plugin exists, every action does nothing and the boolean
 * queries answer false.
 */
package com.lanravex.mmcy.union.sdk.plugin;

import com.lanravex.mmcy.union.sdk.entity.UserExtraData;
import com.lanravex.mmcy.union.sdk.interfaces.IUser;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.PluginFactory;

/**
 * The game's entry to the channel's user plugin.
 */
public class UnionUser {
    private static UnionUser instance;
    private IUser userPlugin;

    private UnionUser() {
    }

    public static synchronized UnionUser getInstance() {
        if (instance == null) {
            instance = new UnionUser();
        }
        return instance;
    }

    public void init() {
        // The configured class must implement IUser or this cast throws; when no class is
        // configured, the field stays null.
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_USER);
    }

    public IUser getUserPlugin() {
        return userPlugin;
    }

    public boolean isSupport(String method) {
        // Short-circuits, so with no plugin the answer is false and the plugin is never asked.
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }

    public void login() {
        if (userPlugin != null) {
            userPlugin.login();
        }
    }

    /**
     * A typed login: 3001 QQ, 3002 WeChat, 3003 quick, 3004 account.
     */
    public void login(int type) {
        LogUtils.d("login type " + type);
        if (userPlugin != null) {
            // The plugin gets the type as decimal text, so 3002 arrives as "3002".
            userPlugin.loginCustom(String.valueOf(type));
        }
    }

    public void switchLogin() {
        if (userPlugin != null) {
            userPlugin.switchLogin();
        }
    }

    public void exit() {
        if (userPlugin != null) {
            userPlugin.exit();
        }
    }

    public boolean showAccountCenter() {
        // False both when there is no plugin and when the plugin reports it could not show the
        // account center.
        return userPlugin != null && userPlugin.showAccountCenter();
    }

    public void bindPhone() {
        if (userPlugin != null) {
            userPlugin.bindPhone();
        }
    }

    public void submitExtraData(UserExtraData extraData) {
        if (userPlugin != null) {
            userPlugin.submitExtraData(extraData);
        }
    }
}
