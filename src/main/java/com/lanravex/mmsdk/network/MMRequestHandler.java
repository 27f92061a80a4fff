/*
 * Turns finished API responses into SDK session state and caller notifications. A single shared
 * instance receives each response with its request parameters and branches on the result's status.
 * For the login statuses, a successful result is parsed into a UserInfo and stored in SdkContext
 * before SdkSessionManager reports the login; a failure forwards the result message instead.
 */
package com.lanravex.mmsdk.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.core.SdkSessionManager;
import com.lanravex.mmsdk.model.UserInfo;
import com.lanravex.mmsdk.utils.MMLog;
import com.lanravex.mmsdk.utils.SdkLog;

import java.util.HashMap;

import org.json.JSONObject;

public class MMRequestHandler implements ApiCallback {
    // 单例
    private static MMRequestHandler mMMRequestHandler;

    private MMRequestHandler() {

    }

    /**
     * Built on the first call and reused afterwards; the private constructor leaves this as the
     * only way to get an instance.
     */
    public static MMRequestHandler getInstance() {
        if (mMMRequestHandler == null) {
            mMMRequestHandler = new MMRequestHandler();
        }
        return mMMRequestHandler;
    }

    /**
     * The setters run before saveSdkInfo so that the blanked name and token and the cleared
     * token-login flag are the values that get saved.
     */
    public void clearUserData() {
        SdkContext.getInstance().setUserName("");
        SdkContext.getInstance().setUserToken("");
        SdkContext.getInstance().setUserInfo(null);
        SdkContext.getInstance().setTokenLogin(false);
        SdkContext.getInstance().saveSdkInfo();
    }

    /**
     * 处理 API 请求的响应
     *
     * @param params        请求参数
     * @param requestResult 请求结果
     * @param jsonObject    响应JSON
     */
    @Override
    public void onResponse(HashMap<String, String> params,
                           RequestResult requestResult,
                           JSONObject jsonObject
    ) {
        // Dispatches on getStatus, not getRequestType; a status with no case here is ignored.
        switch (requestResult.getStatus()) {
            // 登录请求
            case 103:
            case 104:
            case 106:
            case 107: {
                // Error code 0 means success; data must then be a JSONObject or the cast throws.
                if (requestResult.getErrorCode() == 0) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.parseJson((JSONObject) requestResult.getData());
                    SdkLog.debug("MMRequestResult", "■■■■■■■■■■■■■onReqFinished■■■■■■■■■■■■■■■ \n" + requestResult.getData());

                    SdkContext.getInstance().setUserInfo(userInfo);
                    // 告诉使用者登录成功
                    SdkSessionManager.getInstance().notifyLoginSuccess();
                } else {
                    // Only error 3005 wipes the saved credentials; other failures keep them, and
                    // every failure still reports the result message.
                    if (requestResult.getErrorCode() == 3005) {
                        MMLog.log("token登陆失败，清除token用户信息");
                        clearUserData();
                    }
                    SdkSessionManager.getInstance().notifyLoginFailed(requestResult.getMessage());
                }
                break;
            }
            // 带昵称和头像的登录请求
            case 153: {
                if (requestResult.getErrorCode() == 0) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.parseJson((JSONObject) requestResult.getData());

                    // 用请求参数更新部分用户信息
                    String nickName = params.get("nickName");
                    // The request parameters override the nickname and avatar that parseJson read.
                    // A key absent from params gives null from HashMap.get, and that null is
                    // stored as is. The union id is blanked.
                    String headImgUrl = params.get("headImgUrl");
                    userInfo.setNickName(nickName);
                    userInfo.setHeadImgUrl(headImgUrl);
                    userInfo.setUnionId("");

                    SdkLog.debug("MMRequestResult", "■■■■■■■■■■■■■onReqFinished■■■■■■■■■■■■■■■ \n" + requestResult.getData());

                    SdkContext.getInstance().setUserInfo(userInfo);
                    // 告诉使用者登录成功
                    SdkSessionManager.getInstance().notifyLoginSuccess();
                } else {
                    SdkSessionManager.getInstance().notifyLoginFailed(requestResult.getMessage());
                }
                break;
            }
            case 207: {
                if (requestResult.getErrorCode() == 0) {
                    // 清空本地存储的异常信息
                    SharedPreferences.Editor edit = SdkContext.getCurrentActivity().getApplication().getSharedPreferences("errorInfo", Context.MODE_PRIVATE).edit();
                    // Only exceptionInfo is overwritten, and commit writes synchronously, so the
                    // stored report is cleared before the switch exits.
                    edit.putString("exceptionInfo", "");
                    edit.commit();
                    edit.clear();
                }
                break;
            }
            case 157: {
                if (requestResult.getErrorCode() == 0) {
                    // Success hands back the original request parameters; failure sends an empty
                    // message rather than the result's message.
                    SdkSessionManager.getInstance().getExtendCallBack().onSuccess(params);
                } else {
                    SdkSessionManager.getInstance().getExtendCallBack().onFailure("");
                }
                break;
            }
        }
    }
}
