package com.lanravex.mmcy.union.sdk.interfaces;

import com.lanravex.mmcy.union.sdk.entity.UToken;

/**
 * The game's listener for the union SDK's results; UnionSDK calls it on the main thread.
 */
public interface IUnionSDKListener {

    /**
     * Calls come on the main thread, so long work here stalls the UI.
     */
    void onResult(int code, String msg);

    void onLoginResult(UToken authResult);

    void onSwitchAccount();

    void onLogout(String msg);

    void onExit();
}
