/*
 * Bridges the union SDK's lifecycle, login, logout, payment and player-data calls onto the MMAPI
 * platform library through one lazily created instance. initSDK hooks the activity lifecycle into
 * MMAPI and moves the shared state to inited. If init has not happened, either login path defers
 * itself by setting loginAfterInit and running initSDK, which then replays a login. MMAPI answers
 * through mLoginCallBack, which fills the public profile fields and reports uid and sign as JSON,
 * and through mLoginOutCallBack, which clears those fields again. Payment goes to BaseApi after
 * the base class's own pay steps.
 */
package com.lanravex.mmcy.union.sdk.defaultSDK;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.base.BaseApi;
import com.lanravex.mmcy.union.sdk.base.BaseSDK;
import com.lanravex.mmcy.union.sdk.entity.PayParams;
import com.lanravex.mmcy.union.sdk.entity.UserExtraData;
import com.lanravex.mmcy.union.sdk.impl.ActivityCallbackAdapter;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.SDKParams;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;
import com.lanravex.mmcy.union.sdk.utils.SharePreferenceUtils;
import com.lanravex.mmsdk.MMAPI;
import com.lanravex.mmsdk.publicapi.interfaces.ExtendCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginOutCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MMSDK extends BaseSDK {

    private static MMSDK mmsdk;
    /**
     * Synchronized so that concurrent first calls cannot create two instances; with the private
     * constructor this is the only way to obtain one.
     */
    public static synchronized MMSDK getInstance(){
        if(mmsdk == null){
            mmsdk = new MMSDK();
        }
        return mmsdk;
}

    private static final String TAG = MMSDK.class.getSimpleName();

    /**
     * The profile fields below start empty, are filled only from non-empty values during a
     * successful login, and are reset to empty on logout.
     */
    public String nickName = "";
    public String headImgUrl = "";
    public String userName = "";
    public String openId = "";
    public String unionId = "";
    public String phoneNo = "";
    /**
     * Set through loginShowFloat and read only when a login succeeds, to decide whether the
     * floating window is shown.
     */
    private boolean isShowFloat = true;

    /**
     * Holds the uid of the last successful login and is cleared on logout.
     */
    public String msdkUserId = "";

    private MMSDK() {
    }


    @Override
    public void initSDK(SDKParams params) {
        super.initSDK(params);
        // Every override calls the adapter's own method first and then the matching MMAPI hook, so
        // the adapter's behaviour still runs before MMAPI is told.
        UnionSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onStart() {
                super.onStart();
                MMAPI.onStart();
            }

            @Override
            public void onRestart() {
                super.onRestart();
                MMAPI.onRestart();
            }

            @Override
            public void onResume() {
                super.onResume();
                // Unlike the other hooks, resume passes the union SDK's current activity to MMAPI.
                MMAPI.onResume(UnionSDK.getInstance().getContext());
            }

            @Override
            public void onStop() {
                super.onStop();
                MMAPI.onStop();
            }

            @Override
            public void onPause() {
                super.onPause();
                MMAPI.onPause();
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                MMAPI.onDestroy();
            }


            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                MMAPI.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
                MMAPI.onRequestPermissionsResult(requestCode,permissions,grantResults);
            }
            @Override
            public void onBackPressed() {
                super.onBackPressed();
                // A back press is forwarded to MMAPI as a pause followed by the back-press hook,
                // in that order.
                MMAPI.onPause();
                MMAPI.onBackPressed();
            }
        });
        // State is set only after the lifecycle callback is registered. A login queued by a login
        // method runs here, and the flag is cleared first so that a later initSDK does not log in
        // again.
        state = SDKState.StateInited;
        if(loginAfterInit) {
            loginAfterInit = false;
            login(UnionSDK.getInstance().getContext());
        }
    }

    /**
     * Starts a login of a kind given as a numeric string: 3001 calls the QQ login, 3002 WeChat,
     * 3003 quick login and 3004 account login, each reporting back through mLoginCallBack. Before
     * init the request is deferred, but the replay in initSDK calls login(Activity), so the
     * requested kind is not carried over.
     */
    public void login(String loginType, Activity mContext) {
        if (state.ordinal() < SDKState.StateInited.ordinal()) {
            loginAfterInit = true;
            initSDK(params);
        } else {
            try {
                // State moves to login before the type is parsed. A non-numeric type such as "abc"
                // throws NumberFormatException, is caught below and is reported as code 5, with
                // the state left at login; a number outside the four cases does nothing.
                state = SDKState.StateLogin;
                int login = Integer.parseInt(loginType);
                switch (login){
                    case 3001:
                        LogUtils.d(TAG + "mQQ_appId:" + mQQ_appId);
                        // A missing QQ client ends the login with a toast and code 5 before MMAPI
                        // is reached.
                        if (!SDKTools.isQQClientAvailable(mContext)) {
                            Toast.makeText(mContext, "手机未安装QQ，请安装后重试！", Toast.LENGTH_LONG).show();
                            UnionSDK.getInstance().onResult(5, "手机未安装QQ，请安装后重试！");
                            return;
                        }
                        MMAPI.qqLogin(mQQ_appId, mLoginCallBack);
                        break;
                    case 3002:
                        if (!SDKTools.isWeixinAvilible(mContext, mWeixin_appId)) {
                            Toast.makeText(mContext, "手机未安装微信，请安装后重试！", Toast.LENGTH_LONG).show();
                            UnionSDK.getInstance().onResult(5, "手机未安装微信，请安装后重试！");
                            return;

                        }
                        // The WeChat client check runs before this app id check, so an empty id
                        // returns silently, with no toast or result.
                        if (mWeixin_appId == null || mWeixin_appId.isEmpty()) {
                            return;
                        }
                        LogUtils.e("调用了MMSDK中的微信登陆---mWeixin_appId:" + mWeixin_appId);
                        MMAPI.weixinLogin(mWeixin_appId, mLoginCallBack);
                        break;
                    case 3003:
                        LogUtils.d(TAG + "-quickLogin");
                        MMAPI.quickLogin(mLoginCallBack);
                        break;
                    case 3004:
                        LogUtils.d(TAG + "-accountLogin");
                        MMAPI.accountLogin(mLoginCallBack);
                        break;
                }

            } catch (Exception e) {
                UnionSDK.getInstance().onResult(5, "mmsdk login exception:" + e.toString());
            }
        }
    }

    @Override
    public void login(Activity mContext) {
        if (state.ordinal() < SDKState.StateInited.ordinal()) {
            loginAfterInit = true;
            initSDK(params);
        } else {
            try {
                state = SDKState.StateLogin;
                MMAPI.login(mLoginCallBack);

            } catch (Exception e) {
                UnionSDK.getInstance().onResult(5, "mmsdk login exception:" + e.toString());
            }
        }
    }

    @Override
    public void pay(Activity mContext, PayParams params) {
        // Runs the base class's pay steps, then startPay with isSwitchPay false.
        super.pay(mContext, params);
        startPay(params, false);
    }

    @Override
    public void startPay(PayParams params, boolean isSwitchPay) {
        super.startPay(params, isSwitchPay);
        // The order itself is sent through BaseApi, not MMAPI.
        BaseApi.getBaseApi().pay(params);
    }

    @Override
    public void switchLogin(Activity mContext) {
        // Switching account here is only a logout; this method starts no new login.
        super.switchLogin(mContext);
        logout(mContext);
    }

    @Override
    public void logout(Activity mContext) {
        super.logout(mContext);
        // MMAPI reports completion through mLoginOutCallBack, which clears the cached profile.
        MMAPI.logout(mLoginOutCallBack);
    }


    @Override
    public void showAccountCenter() {
        MMAPI.showUserCenter();
    }

    public void onWXonCreate(Activity activity) {
        MMAPI.onWXonCreate(activity);
    }


    public void exit() {
        // MMAPI is paused only when the union SDK id is 1; for any other id, exit does nothing.
        if (UnionSDK.getInstance().getSDKID() == 1){
            MMAPI.onPause();
        }

    }

    public void showFloat(int direction, double scale){
        MMAPI.showFloat(direction, scale);
    }
    public void showFloat(){
        MMAPI.showFloat();
    }
    public void hideFloat(){
        MMAPI.hideFloat();
    }

    /**
     * Affects a login only if called before it succeeds, since the flag is read only in
     * loginSuccess.
     */
    public void loginShowFloat(boolean isShowFloat){
        this.isShowFloat = isShowFloat;
    }

    @Override
    public void submitExtendData(Activity context, UserExtraData data) {
        LogUtils.d("mmsdk player info:" + data.toString());
        int dataType = data.getDataType();
        String roleID = data.getRoleID();
        String roleName = data.getRoleName();
        String roleLevel = data.getRoleLevel();
        int serverID = data.getServerID();
        String serverName = data.getServerName();
        int coinNum = data.getMoneyNum();
        long roleCreateTime = data.getRoleCreateTime();
        long roleLevelUpTime = data.getRoleLevelUpTime();

        // All values are turned into strings with String.valueOf, so a null role or server name
        // becomes the text "null" rather than being left out, and the times go as decimal strings
        // of their long values.
        Map<String, String> PlayerInfo = new HashMap<String, String>();
        PlayerInfo.put("dataType", String.valueOf(dataType));
        PlayerInfo.put("roleID", String.valueOf(roleID));
        PlayerInfo.put("roleName", String.valueOf(roleName));
        PlayerInfo.put("roleLevel", String.valueOf(roleLevel));
        //游戏服务器id
        PlayerInfo.put("serverID", String.valueOf(serverID));
        //当前服务器的名称
        PlayerInfo.put("serverName", String.valueOf(serverName));
        //玩家游戏中拥有的货币数量
        PlayerInfo.put("coinNum", String.valueOf(coinNum));
        //游戏中角色创建的时间
        PlayerInfo.put("roleCreateTime", String.valueOf(roleCreateTime));
        //游戏中角色升级的时间
        PlayerInfo.put("roleLevelUpTime", String.valueOf(roleLevelUpTime));
        // The MMAPI result maps to union result code 36 on success and 37 on failure, both with an
        // empty message.
        MMAPI.callExtendMethod("submitPlayerInfo", PlayerInfo, new ExtendCallBack() {
            @Override
            public void onSuccess(HashMap<String, String> resultGroup) {
                UnionSDK.getInstance().onResult(36, "");
            }

            @Override
            public void onFailure(String msg) {
                UnionSDK.getInstance().onResult(37, "");
            }
        });
    }

    /**
     * Shared by every login path. On success it records the user, reports uid and sign as JSON,
     * and registers the logout and bind-phone callbacks with MMAPI.
     */
    LoginCallBack mLoginCallBack = new LoginCallBack() {
        @Override
        public void loginSuccess(com.lanravex.mmsdk.publicapi.bean.MMUser user) {
           String uid = user.getUid();
           String sign = user.getSign();
            isBindPhone = user.isBindPhone();
            // State becomes logined before the profile is read, so it stays logined even if
            // reporting the result below fails.
            state = SDKState.StateLogined;
            Map<String, String> extendData = user.getExtend();
            // On a token login the stored nickname and avatar are read back; on any other login
            // this login's pair is saved.
            if (extendData.containsKey("isTokenLogin")) {
                String isTokenLogin = extendData.get("isTokenLogin");
                if (!TextUtils.isEmpty(isTokenLogin) && isTokenLogin.equals("true")) {
                    nickName = new SharePreferenceUtils().getString("nickName");
                    headImgUrl = new SharePreferenceUtils().getString("headImgUrl");
                } else {
                    new SharePreferenceUtils().save("nickName", user.getNickName());
                    new SharePreferenceUtils().save("headImgUrl", user.getHeadUrl());
                }

            }
            // Each extend value replaces its cached field only when present and non-empty, so a
            // value from an earlier login survives a later login that omits it, unless a logout
            // cleared it in between.
            if (extendData.containsKey("unionId")) {
                if (!SDKTools.isEmpty(extendData.get("unionId"))) {
                    unionId = extendData.get("unionId");
                }
            }
            if (extendData.containsKey("openId")) {
                if (!SDKTools.isEmpty(extendData.get("openId"))) {
                    openId = extendData.get("openId");
                }
            }
            if (extendData.containsKey("userName")) {
                if (!SDKTools.isEmpty(extendData.get("userName"))) {
                    userName = extendData.get("userName");
                }
            }
            // These run after the token branch, so a non-empty avatar or nickname on the user
            // object overrides the values just read back from preferences.
            if (!SDKTools.isEmpty(user.getHeadUrl())) {
                headImgUrl = user.getHeadUrl();
            }
            if (!SDKTools.isEmpty(user.getNickName())) {
                nickName = user.getNickName();
            }
            if (extendData.containsKey("phoneNo")) {
                if (!SDKTools.isEmpty(extendData.get("phoneNo"))) {
                    phoneNo = extendData.get("phoneNo");
                }
            }
            try {
                JSONObject loginResultObj = new JSONObject();
                loginResultObj.put("sign", sign);
                loginResultObj.put("uid", uid);
                // For sign s1 and uid u1 the result is {"sign":"s1","uid":"u1"}; with the org.json
                // library Android provides, put with a null value leaves that key out.
                UnionSDK.getInstance().onLoginResult(loginResultObj.toString());
                if (isShowFloat) {
                    MMAPI.showFloat();
                }
                // Set only after the result is delivered and the float shown; an exception earlier
                // in this block leaves it unchanged and reports code 5 instead.
                msdkUserId = uid;
                MMAPI.setLogoutCallBack(mLoginOutCallBack);
                MMAPI.callExtendMethod("setBindCallBack", null, bindPhoneCallBack);

            } catch (Exception e) {
                UnionSDK.getInstance().onResult(5, "mmsdk parseData exception:" + e.toString());
            }
        }

        // Failure and cancel both report code 5 and differ only in the message text; the state
        // stays at login.
        @Override
        public void loginFailed(String failed) {
            LogUtils.d("loginFailed1");
            UnionSDK.getInstance().onResult(5, "mmsdk login failed:" + failed);
        }

        @Override
        public void loginCannel() {
            LogUtils.d("loginCannel1");
            UnionSDK.getInstance().onResult(5, "mmsdk login cannel");
        }
    };
    LoginOutCallBack mLoginOutCallBack = new LoginOutCallBack() {
        // Clears every profile field and msdkUserId before notifying the union SDK, so listeners
        // of the logout already see empty values.
        @Override
        public void onLoginOut() {
            nickName = "";
            headImgUrl = "";
            userName = "";
            openId = "";
            unionId = "";
            phoneNo= "";
            msdkUserId = "";
            UnionSDK.getInstance().onLogout("mmsdk logout success");
        }
    };
    @Override
    public void bindPhone() {
        MMAPI.bindPhone();
    }

    // Receives the bound phone number after a successful phone binding
    ExtendCallBack bindPhoneCallBack = new ExtendCallBack(){
        @Override
        public void onSuccess(HashMap<String, String> resultGroup) {
            // The phone is null if MMAPI returns no "phone" entry and is passed on as is with code
            // 38; failures go out as code 39 with MMAPI's message.
            String phone = resultGroup.get("phone");
            onResult(38,phone);
        }

        @Override
        public void onFailure(String msg) {
            onResult(39,msg);
        }
    };
}
