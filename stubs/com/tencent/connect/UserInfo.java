/*
 * Stand-in for the QQ SDK's user profile call (the QQ SDK isn't served here): getUserInfo answers on the main thread
 * with the signed-in user's nickname and picture URL, made from its openid.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!token.isSessionValid()) {
                    listener.onError(new UiError(100030, "not signed in", null));
                    return;
                }
                try {
                    String openId = token.getOpenId();
                    JSONObject answer = new JSONObject();
                    answer.put("ret", 0);
                    answer.put("nickname", "QQ" + openId.substring(0, 6));
                    answer.put("gender", "");
                    answer.put("figureurl_qq_2", "https://q.qlogo.cn/qqapp/" + token.getAppId() + "/" + openId + "/100");
                    listener.onComplete(answer);
                } catch (Exception e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
