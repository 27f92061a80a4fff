/*
 * Singleton facade that builds the parameter map for each SDK endpoint, takes the URL from
 * UnionContext's API URL set, sends it through UnionHttpRequest and handles the reply. It covers
 * the init, login, order, user info and error log calls. It also runs a hot-fix version check that
 * asks the caller to download a newer package, and reports slow requests. requestPrefix alone goes
 * straight to UnionHttpUtils as a GET, without the public parameters or sign. hotFixRequest runs
 * on the caller's thread, while the other postClient calls use the default background thread.
 */
package com.lanravex.mmcy.union.sdk.http;

import android.text.TextUtils;
import android.util.Log;

import com.lanravex.mmcy.union.sdk.UnionContext;
import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.base.BaseApi;
import com.lanravex.mmcy.union.sdk.entity.ClientLog;
import com.lanravex.mmcy.union.sdk.entity.PayParams;
import com.lanravex.mmcy.union.sdk.entity.UToken;
import com.lanravex.mmcy.union.sdk.entity.UnionResponseResult;
import com.lanravex.mmcy.union.sdk.entity.UserParams;
import com.lanravex.mmcy.union.sdk.interfaces.IRequestCallBack;
import com.lanravex.mmcy.union.sdk.plugin.UnionPay;
import com.lanravex.mmcy.union.sdk.plugin.UnionUser;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionHttpManager {

	private static UnionHttpManager unionHttpManager;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized UnionHttpManager getI() {
		if (unionHttpManager == null) {
			unionHttpManager = new UnionHttpManager();
		}
		return unionHttpManager;
	}

	public void requestPrefix(String url,UnionHttpUtils.ReqCallBack callback) {

		UnionHttpUtils unionHttp = new UnionHttpUtils();
		unionHttp.httpPost(url,null,"GET",false,callback);

	}
	/**
	 * When type is non-null it acts as an out flag: replies whose code isn't 200 are dropped, and
	 * type[0] is set to 100 before parsing; with a null type every reply is parsed.
	 */
	public void hotFixRequest(String hotfixUrl, final int[] type, final UnionSDK.OnFixCallBack callback) {
		UnionHttpRequest.getI().postClient(hotfixUrl, null, false, new IRequestCallBack() {
			@Override
			public void onReqFinished(HashMap<String, String> paramsMap, UnionResponseResult result, JSONObject json) {
				int codeResult = result.getErrorCode();

				if (type != null){
					if (codeResult != 200){
						return;
					}
					type[0] = 100;
				}
				String data = (String) result.getData();
				try {
					JSONObject dataObject = new JSONObject(data);
					String appid = dataObject.getString("appId");
					String appVer = dataObject.getString("appVer");
					String newCsdkVer = dataObject.getString("newCsdkVer");
					String downloadurl = dataObject.getString("downloadUrl");
					String csdkVer = UnionSDK.getInstance().getSDKParams().getString("Union_SDK_VERSION");

					// Fields are compared with the text "null", which marks them as absent;
					// without a download URL only a log line is written.
					if (!downloadurl.equals("null")){
						// If both appId and appVer are given, the fix applies only when both equal
						// this game's id and version name; otherwise it returns without calling
						// back. If either is "null", any game qualifies.
						if (!appid.equals("null") && !appVer.equals("null")){
							String appid_loc = UnionSDK.getInstance().getSDKParams().getString("Union_APPID");
							String appVersion = UnionContext.getInstance().getDeviceInfo().getGameVersionName(UnionSDK.getInstance().getContext());
							if (appid.equals(appid_loc) && appVersion.equals(appVer)){
								LogUtils.e("只针对本游戏修复--yes");

							}else {
								return;
							}
						}


						// Versions are compared as integers after the dots are dropped: local
						// 1.2.3 becomes 123 and 1.2.4 becomes 124, so download is called. A
						// missing newCsdkVer leaves newVersion at 0, which never exceeds the local
						// value. A non-numeric version throws and ends in the catch below.
						int localVersion = 0;
						int newVersion = 0;
						if(csdkVer != null){
							Log.e("fix","csdkV:"+csdkVer);
							localVersion = Integer.parseInt(csdkVer.replace(".","").trim());
						}
						if (!newCsdkVer.equals("null")){
							Log.e("fix","newCsdkVer---:"+newCsdkVer);
							newVersion = Integer.parseInt(newCsdkVer.replace(".","").trim());
						}

						Log.e("fix","---"+downloadurl+"---"+localVersion+"--"+newVersion);
						if (newVersion > localVersion){
							callback.download(downloadurl,newCsdkVer);
						}

					}else{
						LogUtils.e("dex file downloadurl is null");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}
    public void initRequest(){
    	// Only a successful reply is acted on, by handing it to initUploadLogSwitch; failures are
    	// ignored.
    	String url=UnionContext.getI().getApiUrl().getInit();
        UnionHttpRequest.getI().postClient(url, null, new IRequestCallBack() {
            @Override
            public void onReqFinished(HashMap<String, String> paramsMap, UnionResponseResult result, JSONObject json) {
            	if(result.isSuc()){
                	LogUtils.d("unionsdk init success");
					UnionContext.getInstance().initUploadLogSwitch(result);
                }
            }
        });
    }
    
    public void loginRequest(String extension){
    	// Only the extension value is sent besides the public parameters, and the reply is handled
    	// by UnionLoginCallBack.
    	String loginUrl=UnionContext.getI().getApiUrl().getLogin();
    	HashMap<String, String> paramsMap=new HashMap<String, String>();
    	paramsMap.put("extension", extension);
    	UnionHttpRequest.getI().postClient(loginUrl, paramsMap, new UnionLoginCallBack());
    }
    /**
     * @Description: 支付，向服务器请求获取订单号
     */
	public void getOrderRequest(final PayParams payParams){
		// An order can only be requested with a login token; without one the user gets a toast and
		// no request is sent.
		UToken utoken = UnionSDK.getInstance().getUToken();
		if(utoken == null){
			ToastUtils.ToastLong(UnionSDK.getInstance().getContext(), "账号未登录，请登录后再支付");
		}else{
			String orderUrl=UnionContext.getI().getApiUrl().getGetOrder();
			HashMap<String, String> payHashMap=new HashMap<String, String>();
			payHashMap.put("userId", utoken.getUserId()+"");
			payHashMap.put("gameOrderNo", payParams.getGameOrderNo());
			payHashMap.put("money", payParams.getPrice()+"");
			payHashMap.put("extension", payParams.getExtension());
			// channelType is always sent and is empty by default. For SDK id 9 it is replaced by
			// the fixed advertising value, but only when the user plugin returns a non-empty value
			// that does not end with "null" and is not the one excluded token below.
			payHashMap.put("channelType", "");
			if (UnionSDK.getInstance().getSDKID() == 9) {
				String channelType = UnionUser.getInstance().getUserPlugin().getChannelTyep(UnionSDK.getInstance().getContext());
				if (channelType != null){
					LogUtils.e("channelType:"+channelType);
				}else{
					LogUtils.e("channelType is null");
				}

				if (!TextUtils.isEmpty(channelType) && !channelType.endsWith("null")
						&& !channelType.equals("FhmqwrARJVMcQUhB_KCzekUXdgXGJGLIM4K-KkhxsjFvDFVK0HXI5AeiIElR_GPwayKsLXY7k-zrCirpP165UbD-kxo8uzLaZNsl1sNT-Gg4x7dhidMrytRyS3SyA3F2"))
					payHashMap.put("channelType", "vivo_advertising");
			}

				UnionHttpRequest.getI().postClient(orderUrl, payHashMap, new IRequestCallBack() {
					@Override
					public void onReqFinished(HashMap<String, String> paramsMap, UnionResponseResult result, JSONObject json) {
						if(result.isSuc()){
							try {
								// The reply data must hold orderNo and extension; a missing one
								// throws JSONException, which is reported through onResult with
								// code 11.
								JSONObject payJSON = new JSONObject(result.getData().toString());
								String orderId =payJSON.getString("orderNo");
								String extension = payJSON.getString("extension");

								// 服务器返回change为1时切换支付方式
								if (!payJSON.isNull("change")) {
									// Reached only when change is present and not JSON null,
									// otherwise the switch flag keeps its value; a change of 1
									// turns switching on and any other number turns it off.
									int change = payJSON.getInt("change");
									boolean isSwitchPay = String.valueOf(change).equals("1");
									BaseApi.getBaseApi().setSwitchPay(isSwitchPay);
								}
							
							// The server's order number and extension overwrite the game's values
							// on the same PayParams before the pay plugin gets it.
							payParams.setUnionOrderNo(orderId);
							payParams.setExtension(extension);
							UnionPay.getInstance().getPayPlugin().pay(payParams);
							
							
							} catch (JSONException e) {
								e.printStackTrace();
								UnionSDK.getInstance().onResult(11, e.getMessage());
							}
						}else{
							ToastUtils.ToastLong(UnionSDK.getInstance().getContext(), result.getErrorMsg());
						}
					}
				});
		
		}
	}
	/**
	 * @Description: 收集用户信息上传至兑换平台
	 */
	public void collectUserMsg(final UserParams userParams){
		
		// The work is posted to the main thread, but the request itself still runs on a new thread
		// through the default postClient.
		UnionSDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				
				String colletMsgUrl=UnionContext.getI().getApiUrl().getCollect();
				UToken utoken = UnionSDK.getInstance().getUToken();
				
				if(utoken != null && !TextUtils.isEmpty(utoken.getUserId()+"")){

					String userId =  (utoken.getUserId()+"");
					HashMap<String, String> collectMap=new HashMap<String, String>();
					collectMap.put("userId", userId);
					collectMap.put("name", userParams.getName());
					collectMap.put("address", userParams.getAddress());
					collectMap.put("phone", userParams.getPhone());
					UnionHttpRequest.getI().postClient(colletMsgUrl, collectMap, new IRequestCallBack() {
						@Override
						public void onReqFinished(HashMap<String, String> paramsMap, UnionResponseResult result, JSONObject json) {
							if(result.isSuc()){
								LogUtils.d("兑换信息收集成功");
							}else{
								LogUtils.d("兑换信息收集失败");
							}
						}
					});
				
				}
			}
		});
		
	}

    /**
     * 上传错误信息
     *
     * @param logType
     * @param content
     */
    public void sendErrorMsgToServer(int logType, String content) {
        ClientLog clientLog = UnionContext.getI().getClientLog();
        // Reports are dropped unless a client log exists and its upload switch is on; a missing
        // token sends an empty uid. With no callback, the reply is ignored.
        if (clientLog != null && clientLog.isUploadLogSwitch()) {
            UToken utoken = UnionSDK.getInstance().getUToken();
            String uid = "";
            if (utoken != null) {
                uid = String.valueOf(utoken.getUserId());
            }
            String errorLogUploadUrl = UnionContext.getInstance().getApiUrl().getErrorLog();
            HashMap<String, String> logMap = new HashMap<String, String>();
            logMap.put("logType", String.valueOf(logType));
            logMap.put("uid", uid);
            logMap.put("content", content);
            UnionHttpRequest.getI().postClient(errorLogUploadUrl, logMap, null);
        }
    }

    /**
     * 上传接口消耗时间
     *
     * @param apiUrl
     * @param apiRequestStartTime
     * @param apiRequestParams
     */
    public void sendApiSpentTimeOutMsgToServer(String apiUrl, long apiRequestStartTime, String apiRequestParams) {
        // 上传耗时接口
        if (UnionContext.getI().getClientLog().isUploadLogSwitch()) {
            final long apiRequestEndTime = System.currentTimeMillis();
            long apiSpentTime = apiRequestEndTime - apiRequestStartTime;
            int apiSpentTimeoutLimit = UnionContext.getI().getClientLog().getUploadLogTimeout();
            // The limit is in seconds, and -1 turns the report off. With a limit of 3 the
            // threshold is 3000 ms, so 3500 ms is reported and exactly 3000 ms is not.
            if (apiSpentTime > (apiSpentTimeoutLimit * 1000) && apiSpentTimeoutLimit != -1) {
                String timeoutMsg = "接口请求时间过长:" + apiSpentTime + "ms";
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("apiUrl", apiUrl);
                    jsonObj.put("startTime", apiRequestStartTime);
                    jsonObj.put("endTime", apiRequestEndTime);
                    jsonObj.put("desc", timeoutMsg);
                    jsonObj.put("apiParams", apiRequestParams);
                    String content = jsonObj.toString();
                    // Slow requests go out as log type 1, with the sent parameters, sign included,
                    // as apiParams.
                    UnionHttpManager.getI().sendErrorMsgToServer(1, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
