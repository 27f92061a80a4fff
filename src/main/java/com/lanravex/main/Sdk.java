/*
 * Connects the game's BaseSdk hooks to UnionSDK for init, login, payment, sharing, role data
 * reporting, exit and activity lifecycle forwarding. Game requests arrive as method calls, often
 * carrying a JSON string. They are parsed here into UnionSDK parameter objects and mostly run
 * through UnionSDK.runOnMainThread. Results come back asynchronously through the single listener
 * field, which builds JSON with CommonUtil.packJson and hands it to the inherited SDK...Callback
 * methods. SDKInit must run first, since it registers that listener with UnionSDK; init success
 * then reports channel and SDK ids to the game after a 500 ms delay.
 */
package com.lanravex.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.weldafen.dbtpy.aligames.R;
import com.lanravex.base.sdk.BaseActivity;
import com.lanravex.base.sdk.BaseSdk;
import com.lanravex.base.sdk.ProcessPhoenix;
import com.lanravex.base.systools.CommonUtil;
import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.entity.PayParams;
import com.lanravex.mmcy.union.sdk.entity.ShareParams;
import com.lanravex.mmcy.union.sdk.entity.UToken;
import com.lanravex.mmcy.union.sdk.entity.UserExtraData;
import com.lanravex.mmcy.union.sdk.interfaces.IUnionSDKListener;
import com.lanravex.mmcy.union.sdk.plugin.UnionPay;
import com.lanravex.mmcy.union.sdk.plugin.UnionShare;
import com.lanravex.mmcy.union.sdk.plugin.UnionUser;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.LuaInterface;
import org.json.JSONException;
import org.json.JSONObject;

public class Sdk extends BaseSdk {
    private static final String TAG = "SDK";

    public Sdk(BaseActivity activity) {
        super(activity);
    }

    @Override
    public String getChannelId() {
        // The channel id is read from UnionSDK on each call and converted to a string; the same
        // value goes into both the init and login payloads.
        return String.valueOf(UnionSDK.getInstance().getChannelId());
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "==============sdk onCreate begin=================");
    }

    /**
     * SDK 的初始化、登录、支付、分享等结果都回调到这里。
     */
    IUnionSDKListener listener = new IUnionSDKListener() {
        // Dispatches on numeric result codes whose meaning is given only by the log text beside
        // each case. Only init success (1), extra info (40) and share success or failure (23/24)
        // reach the game; login, payment and init-failure codes are only logged. Login results
        // arrive separately through onLoginResult.
        @Override
        public void onResult(int resultCode, String msg) {
            switch (resultCode) {
                case 1:
                    Log.i(TAG, "========初始化成功=========");
                    SDKInitSuccess();
                    break;
                case 2:
                    Log.i(TAG, "========初始化失败=========");
                    break;

                case 5:
                    Log.i(TAG, "========登录失败========");
                    break;

                case 4:
                    Log.i(TAG, "========登录成功========");
                    break;

                case 40:
                    Log.i(TAG, "========扩展信息========");
                    // msg is expected to be a JSON string holding an "invite" key; see
                    // SDKExtraData.
                    SDKExtraData(msg);
                    break;

                case 10:
                    Log.i(TAG, "========支付成功========");
                    break;
                case 33:
                    Log.i(TAG, "========支付取消========");
                    break;
                case 11:
                    Log.i(TAG, "========支付失败========");
                    break;
                case 23:
                    Log.i(TAG, "========分享成功========");
                    // The game receives the plain strings "success" or "fail", not JSON.
                    SDKShareFinish("success");
                    break;
                case 24:
                    Log.i(TAG, "========分享失败========");
                    SDKShareFinish("fail");
                    break;
                case 34:
                    Log.i(TAG, "========支付未知========");
                    break;
                default:
                    // 未处理的结果码，只记录日志
                    Log.i(TAG, "========onResult Error:[" + resultCode + "]:" + msg);
                    break;
            }
        }

        @Override
        public void onLoginResult(final UToken authResult) {
            // All token fields are read and the login callback is raised inside a main-thread
            // runnable, so SDKLoginCallback runs on the main thread.
            UnionSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    int userID = authResult.getUserId();
                    String msdkUserId = authResult.getMSDKUserId();
                    String token = authResult.getToken();
                    boolean isSuc = authResult.isSuc();
                    String nickname = authResult.getNickname();
                    String username = authResult.getUserName();
                    String headurl = authResult.getHeadImgUrl();

                    String openId = authResult.getOpenId();
                    String unionId = authResult.getUnionId();
                    String phone = authResult.getPhoneNo();

                    Log.i(TAG, "======sdk login result=====" + nickname);
                    // When isSuc is false the game gets no callback at all; only a log line is
                    // written.
                    if (isSuc) {
                        SDKLoginSuccess(token, userID, msdkUserId, nickname, headurl, username, openId, unionId, phone);
                    } else {
                        Log.i(TAG, "===onLoginResult is Fail 获取SDK token失败===");// 登录失败
                    }
                }
            });
        }

        @Override
        public void onLogout(String msg) {
            Log.i(TAG, "======sdk onLogout Succ=====");
            // Logout is reported as a LogOut handle result with code 0. onSwitchAccount sends
            // exactly the same payload, so the game cannot tell an account switch from a logout.
            Map<String, String> v = new HashMap<String, String>();
            v.put("code", "0");
            v.put("plat", "unionsdk");
            v.put("handleType", "LogOut");
            SDKCommonHandleCallback(CommonUtil.packJson(v));
        }

        @Override
        public void onExit() {
            Log.i(TAG, "======sdk onExit Succ=====");
            // With exit support, the app closes itself here: the SDK context activity is finished
            // and the process ends with System.exit(0). Otherwise the game is told through
            // SDKExitCallback with an empty string, unlike SDKExit, which sends a JSON payload.
            if (UnionUser.getInstance().isSupport("exit")) {
                UnionSDK.getInstance().getContext().finish();
                System.exit(0);
            } else {
                SDKExitCallback("");
            }
        }

        @Override
        public void onSwitchAccount() {
            Log.i(TAG, "======sdk onSwitchAccount Succ=====");
            Map<String, String> v = new HashMap<String, String>();
            v.put("code", "0");
            v.put("plat", "unionsdk");
            v.put("handleType", "LogOut");
            SDKCommonHandleCallback(CommonUtil.packJson(v));
        }
    };

    @Override
    public void SDKInit() {
        Log.i(TAG, "==============SDKInit begin=================");
        // 初始化sdk
        UnionSDK.getInstance().init(GetActivity(), listener);
        // Passes a fixed value to the Lua side right after init is requested, without waiting for
        // the init result.
        LuaInterface.setNotification(4320);

    }

    @Override
    public boolean IsMMChanel() {
        return true;
    }

    @Override
    public void DoRestartGame(String strParam) {
        Toast.makeText(GetActivity(), "准备重新启动应用...", Toast.LENGTH_LONG).show();
        // Shows a toast, then asks ProcessPhoenix to relaunch the app into the activity named by
        // the fully qualified class string, which must match the real activity class.
        ProcessPhoenix.triggerRebirth(GetActivity(), "com.lanravex.main.AppActivity");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For activity results and the other lifecycle events below, both the base class and
        // UnionSDK get the event. Start, restart, resume and pause call super first, while stop,
        // destroy, configuration and new-intent events go to UnionSDK first.
        super.onActivityResult(requestCode, resultCode, data);
        UnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        UnionSDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        UnionSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to UnionSDK; the base class is not called here.
        UnionSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        UnionSDK.getInstance().onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
        UnionSDK.getInstance().onPause();
        Log.i(TAG, "==============onPause=================");
    }

    @Override
    public void onResume() {
        Log.i(TAG, "==============onResume=================");
        super.onResume();
        UnionSDK.getInstance().onResume();
    }

    @Override
    public void onStart() {
        Log.i(TAG, "==============onStart=================");
        super.onStart();
        UnionSDK.getInstance().onStart();
    }

    @Override
    public void onStop() {
        UnionSDK.getInstance().onStop();
        super.onStop();
        Log.i(TAG, "==============onStop=================");
    }

    @Override
    public void onDestroy() {
        UnionSDK.getInstance().onDestroy();
        super.onDestroy();
        Log.i(TAG, "==============onDestroy=================");
    }

    private void SDKInitSuccess() {
        // new Handler() binds to the Looper of the thread running onResult, so that thread must
        // have one; the init callback is delivered 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> v = new HashMap<String, String>();
                v.put("code", "0");
                v.put("channelId", getChannelId());
                v.put("sdkId", String.valueOf(UnionSDK.getInstance().getSDKID()));
                // The sandbox flag from SDKTools becomes the string "true" or "false".
                v.put("sandbox", String.valueOf(SDKTools.isSandbox()));
                SDKInitCallback(CommonUtil.packJson(v));
            }
        }, 500);
    }

    @Override
    public void SDKLogin(final String loginType) {
        Log.i(TAG, "======sdk DoShowLoginView=====" + loginType);
        UnionSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // An empty loginType calls the no-argument login. Otherwise "0" maps to 3003 and
                // any other value, such as "1", maps to 3004; for example "0" leads to
                // login(3003).
                if ("".equals(loginType)) {
                    UnionUser.getInstance().login();
                } else {
                    int loginT = 3004;
                    if ("0".equals(loginType)) {
                        loginT = 3003;
                    }
                    Log.i(TAG, "======sdk loginType=====" + loginT);
                    UnionUser.getInstance().login(loginT);
                }
            }
        });
    }

    /**
     * Builds the login JSON. The required keys are always present, with bind fixed to "1". Each
     * optional field is added only when it is non-null, not the literal text "null" and not empty.
     */
    private void SDKLoginSuccess(String token, int userID, String msdkUserId, String nickname, String headurl, String username, String openId, String unionId, String phone) {
        Map<String, String> v = new HashMap<String, String>();
        v.put("code", "0");
        v.put("plat", "unionsdk");
        v.put("uid", String.valueOf(userID));
        v.put("msdkuid", msdkUserId);
        v.put("token", token);
        v.put("appid", String.valueOf(UnionSDK.getInstance().getAppID()));
        v.put("sdkid", String.valueOf(UnionSDK.getInstance().getSDKID()));
        v.put("channelId", getChannelId());
        v.put("bind", "1");

        if (nickname != null && !"null".equals(nickname) && !"".equals(nickname)) {
            // Nickname and head URL are URL-encoded, so a space becomes "+" and "A B" is sent as
            // "A+B". userName, openid, unionid and phone go in as raw text.
            v.put("nickName", URLEncoder.encode(nickname));
        }

        if (headurl != null && !"null".equals(headurl) && !"".equals(headurl)) {
            v.put("headUrl", URLEncoder.encode(headurl));
        }

        if (username != null && !"null".equals(username) && !"".equals(username)) {
            v.put("userName", username);
        }

        if (openId != null && !"null".equals(openId) && !"".equals(openId)) {
            v.put("openid", openId);
        }

        if (unionId != null && !"null".equals(unionId) && !"".equals(unionId)) {
            v.put("unionid", unionId);
        }

        if (phone != null && !"null".equals(phone) && !"".equals(phone)) {
            v.put("phone", phone);
        }

        String jsonData = CommonUtil.packJson(v);

        Log.i(TAG, "==============SDK login success=================");
        SDKLoginCallback(jsonData);
    }

    @Override
    public void SDKExit(String strParam) {
        // With exit support, UnionUser.exit runs on the main thread and the outcome returns
        // through listener.onExit. Without it, the game is answered at once with support set to
        // "false".
        if (UnionUser.getInstance().isSupport("exit")) {
            UnionSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    UnionUser.getInstance().exit();
                }
            });
        } else {
            Map<String, String> v = new HashMap<String, String>();
            v.put("code", "0");
            v.put("plat", "unionsdk");
            v.put("support", "false");
            SDKExitCallback(CommonUtil.packJson(v));
        }
    }

    @Override
    public void QQLogin() {
        Log.i(TAG, "======sdk DoShowQQLoginView=====");
        UnionSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // QQLogin and WXLogin pass fixed login type codes 3001 and 3002 to the same login
                // call that SDKLogin uses.
                UnionUser.getInstance().login(3001);
            }
        });

    }

    @Override
    public void WXLogin() {
        Log.i(TAG, "======sdk DoShowWXLoginView=====");
        UnionSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UnionUser.getInstance().login(3002);
            }
        });
    }

    @Override
    public void SDKPay(final String info) {
        UnionSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every key read with getString is required. A missing key throws, and the
                    // catch below only prints the stack trace, so no payment starts and the game
                    // is not told.
                    JSONObject json = new JSONObject(info);

                    String amount = json.getString("amount");

                    String playerId = json.getString("playerId");
                    String serverId = json.getString("serverId");
                    String rechargeId = json.getString("rechargeId");
                    String orderId = json.getString("orderId");
                    String orderTitle = json.getString("orderTitle");
                    String nickName = json.getString("nickName");
                    String playerLv = json.getString("playerLv");
                    String createDate = json.getString("createDate");

                    // amount is in hundredths: "600" becomes a price of 6.0. A non-numeric amount
                    // throws NumberFormatException, which is also caught below.
                    Double price = Double.parseDouble(amount) / 100;
                    // The extension packs identifying fields into one comma-separated string. For
                    // example, playerId 7, serverId 2, rechargeId r1 and createDate d give
                    // player_id=7,server_id=2,rechargeId=r1,orderCreateDate=d.
                    String tagName = "player_id=" + playerId + ",";
                    tagName += "server_id=" + serverId + ",";
                    tagName += "rechargeId=" + rechargeId + ",";
                    tagName += "orderCreateDate=" + createDate;

                    PayParams payParams = new PayParams();
                    payParams.setBuyNum(1);
                    payParams.setCoinNum(0);
                    payParams.setExtension(tagName);
                    payParams.setPrice(price);
                    payParams.setProductId(rechargeId);
                    payParams.setProductName(orderTitle);
                    payParams.setProductDesc(orderTitle);
                    payParams.setRoleId(playerId);
                    payParams.setServerId(serverId);
                    payParams.setGameOrderNo(orderId);
                    // playerLv must be an integer string. It also forms the VIP label, so level
                    // "12" yields role level 12 and vip "vip12".
                    payParams.setRoleLevel(Integer.valueOf(playerLv));
                    payParams.setRoleName(nickName);
                    payParams.setServerName("正式服");
                    payParams.setVip("vip" + playerLv);
                    UnionPay.getInstance().pay(payParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void WXShare(String info) {
    }

    @Override
    public void SDKCommonHandle(final String info) {
        UnionSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(info);
                    // A missing "method" key throws JSONException, which is caught below. Unknown
                    // method names and the float view methods do nothing. DoShare and
                    // DoSubmitGameData receive the full JSON string and parse it again.
                    String method = json.getString("method");
                    if ("LogOut".equals(method)) {
                        DoLogOut();
                    } else if ("Share".equals(method)) {
                        DoShare(info);
                    } else if ("Contact".equals(method)) {
                        DoContact();
                    } else if ("BindPhone".equals(method)) {
                        DoBindPhone();
                    } else if ("ShowFloatView".equals(method)) {
                        // 悬浮窗不做处理
                    } else if ("HideFloatView".equals(method)) {
                        // 悬浮窗不做处理
                    } else if ("ShowLoginView".equals(method)) {
                        DoShowLoginView();
                    } else if ("ReportData".equals(method)) {
                        DoSubmitGameData(info);
                    }

                } catch (Exception e) {
                    // This catches Exception, so number format errors thrown inside
                    // DoSubmitGameData, which only catches JSONException, also end here with a
                    // printed stack trace.
                    e.printStackTrace();
                }
            }
        });
    }

    private void DoLogOut() {
        Log.i(TAG, "======sdk DoShowLoginView=====");
        // Logging out is requested through switchLogin. The game's LogOut notification comes from
        // the listener callbacks, not from here.
        UnionUser.getInstance().switchLogin();
    }

    private void DoShowLoginView() {
        Log.i(TAG, "======sdk DoShowLoginView=====");
        UnionSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Always uses the 3004 login type, the same value SDKLogin uses for any non-empty
                // loginType other than "0".
                UnionUser.getInstance().login(3004);
            }
        });
    }

    private void DoShare(String info) {
        Log.i(TAG, "======sdk doShare with image=====");
        try {
            JSONObject json = new JSONObject(info);
            // title and url are required; if either is missing, the outer catch prints the trace
            // and nothing is shared.
            String title = json.getString("title");
            String imgPath = "";
            String content = "";
            String url = json.getString("url");
            int type = 1;
            int to = 1;
            // The optional keys are read in order inside one inner try whose failure is ignored. A
            // bad value, such as a non-integer "type", stops reading the later keys and leaves
            // their defaults: content and img empty, type and to 1.
            try {
                if (json.has("content")) {
                    content = json.getString("content");
                }

                if (json.has("img")) {
                    imgPath = json.getString("img");
                }

                if (json.has("type")) {
                    type = json.getInt("type");
                }

                if (json.has("to")) {
                    to = json.getInt("to");
                }
            } catch (Exception e) {

            }

            ShareParams params = new ShareParams();
            params.setTitle(title);
            params.setContent(content);
            params.setUrl(url);
            // Any value of to other than 0 becomes 1.
            if (to == 0) {
                params.setShareTo(0);
            } else {
                params.setShareTo(1);
            }

            // Type 0 shares an image decoded from the file path in img; BitmapFactory.decodeFile
            // returns null if the file cannot be decoded, and that null is passed on. Any other
            // type uses the bundled icon drawable and ignores img.
            if (type == 0) {
                params.setBitmap(BitmapFactory.decodeFile(imgPath));
                params.setShareType(0);
            } else {
                params.setBitmap(BitmapFactory.decodeResource(GetActivity().getResources(), R.drawable.icon));
                params.setShareType(1);
            }

            UnionShare.getInstance().share(params);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void DoContact() {
        Log.i(TAG, "======sdk doContact=====");
        UnionSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Contact requests open the SDK account center.
                UnionUser.getInstance().showAccountCenter();
            }
        });
    }

    private void DoBindPhone() {
        // Runs directly on the caller's thread; when reached from SDKCommonHandle, that is already
        // the main thread.
        UnionUser.getInstance().bindPhone();
    }

    private void DoSubmitGameData(String info) {
        try {
            JSONObject json = new JSONObject(info);
            // All nine keys are required, including the two that are only checked. A missing one
            // throws JSONException and nothing is submitted.
            String dataType = json.getString("dataType");

            String roleMoney = json.getString("roleMoney");
            String roleID = json.getString("roleID");
            String roleLv = json.getString("roleLv");
            String roleName = json.getString("roleName");

            String serverID = json.getString("serverID");
            String serverName = json.getString("serverName");
            // 这两个字段不上报，只要求存在
            json.getString("roleCreateTime");
            json.getString("roleUpTime");
            Log.i(TAG, "======sdk SubmitGameData=====");
            Log.i(TAG, info);

            UserExtraData userExtraData = new UserExtraData();
            // dataType, roleMoney and serverID must parse as integers. A failure throws
            // NumberFormatException, which this catch does not handle, so it propagates to
            // SDKCommonHandle's catch. roleLv stays a string here, while SDKPay parses the level
            // as an integer.
            userExtraData.setDataType(Integer.valueOf(dataType));
            userExtraData.setMoneyNum(Integer.valueOf(roleMoney));
            userExtraData.setRoleID(roleID);
            userExtraData.setRoleLevel(roleLv);
            userExtraData.setRoleName(roleName);
            userExtraData.setServerID(Integer.valueOf(serverID));
            userExtraData.setServerName(serverName);

            UnionUser.getInstance().submitExtraData(userExtraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void SDKShareFinish(final String ret) {
        // Like SDKInitSuccess, posts through a new Handler on the calling thread's Looper and
        // delivers the result after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SDKShareCallback(ret);
            }
        }, 500);
    }

    private void SDKExtraData(final String data) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // For msg {"invite":"X"} the game receives {"agent_code":"X"}. Malformed JSON
                    // or a missing invite key is swallowed and the game gets nothing.
                    JSONObject json = new JSONObject(data);
                    String agentCode = json.getString("invite");
                    Map<String, String> v = new HashMap<String, String>();
                    v.put("agent_code", agentCode);
                    SDKExtraDataCallback(CommonUtil.packJson(v));
                } catch (Exception e) {

                }
            }
        }, 500);

    }
}
