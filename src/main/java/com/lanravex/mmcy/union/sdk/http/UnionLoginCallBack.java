/*
 * Turns a login response into a session token. On success it parses the data payload, combines
 * userId, token and an optional extension with profile fields held on the MMSDK singleton into a
 * UToken, and passes it to UnionSDK.onAuthResult. On failure it reports code 5 and shows the error
 * as a long toast.
 */
package com.lanravex.mmcy.union.sdk.http;

import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.defaultSDK.MMSDK;
import com.lanravex.mmcy.union.sdk.entity.UToken;
import com.lanravex.mmcy.union.sdk.entity.UnionResponseResult;
import com.lanravex.mmcy.union.sdk.interfaces.IRequestCallBack;
import com.lanravex.mmcy.union.sdk.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK登录认证的接口回调
 */

public class UnionLoginCallBack implements IRequestCallBack {
    @Override
    public void onReqFinished(HashMap<String, String> paramsMap, UnionResponseResult sdkResponseResult, JSONObject sdkRealParamsJsonObj) {
        if (sdkResponseResult.isSuc()) {
            try {
                // data must hold JSON with integer "userId" and string "token"; if either is
                // missing, the login is reported as failed (5).
                JSONObject msg = new JSONObject(sdkResponseResult.getData().toString());
                String extension = "";
                // isNull is true for a missing key and for a JSON null, so either leaves extension
                // empty.
                if (!msg.isNull("extension")) {
                    extension = msg.getString("extension");
                }
                // The MMSDK profile fields are read as they stand now, so they must be set before
                // the response arrives.
                UToken authToken = new UToken(msg.getInt("userId"), msg.getString("token"), true, extension, MMSDK.getInstance().nickName,
                        MMSDK.getInstance().headImgUrl, MMSDK.getInstance().userName, MMSDK.getInstance().openId, MMSDK.getInstance().unionId,
                        MMSDK.getInstance().phoneNo, MMSDK.getInstance().isBindPhone, MMSDK.getInstance().msdkUserId);
                UnionSDK.getInstance().onAuthResult(authToken);

            } catch (JSONException e) {
                e.printStackTrace();
                // Parse errors report code 5 without the toast shown on the server-failure path.
                UnionSDK.getInstance().onResult(5, e.getMessage());
            }
        } else {
            UnionSDK.getInstance().onResult(5, sdkResponseResult.getErrorMsg());
            ToastUtils.ToastLong(UnionSDK.getInstance().getContext(), sdkResponseResult.getErrorMsg());
        }
    }

}
