/*
 * Login outcome callback: the logged-in MMUser, an error text, or a cancellation.
 */
package com.lanravex.mmsdk.publicapi.interfaces;

import com.lanravex.mmsdk.publicapi.bean.MMUser;

public interface LoginCallBack {
    void loginSuccess(MMUser user);

    void loginFailed(String error);

    void loginCannel();
}
