/*
 * Bridges the union layer to the SytxSdk vendor SDK through one lazily created singleton.
 * Initialization registers a listener that turns vendor events into UnionSDK results and login
 * data and updates the inherited state, and it installs activity lifecycle hooks that forward each
 * callback to SytxSdk. Login, logout, pay, role data and exit calls first run the BaseSDK version
 * and then call the vendor SDK, so initSDK must have run before any of them.
 */
package com.lanravex.mmcy.union.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.weldafen.sdk.any.SytxSdk;
import com.weldafen.sdk.any.common.ISdkEventListener;
import com.weldafen.sdk.any.model.PaymentInfo;
import com.weldafen.sdk.any.model.RoleInfo;
import com.weldafen.sdk.any.model.UserInfo;
import com.lanravex.mmcy.union.sdk.base.BaseApi;
import com.lanravex.mmcy.union.sdk.base.BaseSDK;
import com.lanravex.mmcy.union.sdk.entity.PayParams;
import com.lanravex.mmcy.union.sdk.entity.UserExtraData;
import com.lanravex.mmcy.union.sdk.impl.ActivityCallbackAdapter;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.SDKParams;

import org.json.JSONObject;

public class ShenYouSDK extends BaseSDK {


	private Activity mActivity;
	
	/**
	 * Created on the first getInstance call and shared by the user and pay adapters.
	 */
	private static ShenYouSDK instance;

	private ShenYouSDK() {
	}
	public static synchronized ShenYouSDK getInstance() {
		if (instance == null) {
			instance = new ShenYouSDK();
		}

		return instance;
	}

	/**
	 * Order matters: parameters are parsed and the base class set up before the vendor SDK is
	 * started with the activity held by UnionSDK.
	 */
	public void initSDK(SDKParams params) {
		
		parseSDKParams(params);
		
		super.initSDK(params);

		this.initSDK(UnionSDK.getInstance().getContext());
	}
	
	public void parseSDKParams(SDKParams params) {
	
		super.parseSDKParams(params);

		
	} 

	/**
	 * Calls the base init and stores the activity before starting SytxSdk, so the listener and
	 * lifecycle hooks see a set-up object.
	 */
	public void initSDK(Activity mContext) {
		super.initSDK(mContext);
		this.mActivity = mContext;
		LogUtils.e("开始初始化....");
		SytxSdk.getInstance().init(mContext, new ISdkEventListener() {

			@Override
			public void payFinish(String msg) {
				// Pay results go through this object's onResult with code 10 for success and 11
				// for failure, unlike the init and login results, which go straight to UnionSDK.
				ShenYouSDK.this.onResult(10, " pay success");
				LogUtils.e("支付成功:");
			}

			@Override
			public void payFail(String msg) {
				LogUtils.e("支付失败");
				ShenYouSDK.this.onResult(11, " pay fail");
			}


			@Override
			public void logout() {
				UnionSDK.getInstance().onLogout("logout success");
			}

			@Override
			public void loginSuccess(UserInfo uInfo) {
				try{
					// Login data reaches UnionSDK as one JSON string holding the vendor message,
					// token, time, uid and session id.
					JSONObject jb = new JSONObject();
					jb.put("msg", uInfo.getMsg());//描述
					jb.put("token", uInfo.getGametoken());//验证票据
					jb.put("time", uInfo.getTime());
					jb.put("uid", uInfo.getUid());//用户ID
					jb.put("sessid", uInfo.getSessid());
					LogUtils.e("登录验证数据:uid=" + uInfo.getUid());
					UnionSDK.getInstance().onLoginResult(jb.toString());
					// The state becomes logged in only after onLoginResult returns without an
					// exception.
					ShenYouSDK.this.state = SDKState.StateLogined;
				}catch(Exception ex) {

				}
			}

			@Override
			public void loginFail(String msg) {
				// Code 5 marks a failed login; the vendor message is not passed on.
				UnionSDK.getInstance().onResult(5,"login fail");
			}

			@Override
			public void initSuccess() {
				// The state is set before the result is sent, so a handler of code 1 already sees
				// the SDK as initialized.
				ShenYouSDK.this.state = SDKState.StateInited;
				UnionSDK.getInstance().onResult(1, "init success");
				LogUtils.e("初始化成功....");
			}

			@Override
			public void initFail(String msg) {
				// Code 2 marks a failed init and leaves the state unchanged.
				UnionSDK.getInstance().onResult(2, "init fail");
				Log.e("test", "init失败");
			}

			@Override
			public void exit() {
				// 退出SDK
				UnionSDK.getInstance().getContext().finish();
				// Ends the whole process right after finishing the game activity, so nothing runs
				// after this call.
				System.exit(0);
			}
		});
		// Each lifecycle callback runs the adapter's default first and then the matching SytxSdk
		// method, keeping the vendor SDK in step with the game activity.
		UnionSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {    
			@Override
			public void onResume() {
				super.onResume();
				SytxSdk.getInstance().onResume();
			}

			@Override
			public void onPause() {       
				super.onPause();				
				SytxSdk.getInstance().onPause();				
			}

			@Override
			public void onStart() {
				super.onStart();
				SytxSdk.getInstance().onStart();
			}

			@Override
			public void onStop() {
				super.onStop();
				SytxSdk.getInstance().onStop();
			}

			@Override
			public void onDestroy() {
				super.onDestroy();
				SytxSdk.getInstance().onDestroy();
			}

			@Override
			public void onRestart() {
				super.onRestart();
				SytxSdk.getInstance().onRestart();
			}

			@Override
			public void onBackPressed() {
				super.onBackPressed();
				SytxSdk.getInstance().onBackPressed();
			}

			@Override
			public void onNewIntent(Intent newIntent) {
				super.onNewIntent(newIntent);
				SytxSdk.getInstance().onNewIntent(newIntent);
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				SytxSdk.getInstance().onActivityResult(requestCode, resultCode, data);
			}	
		});
	}


	public void showFloatView() {
		super.showFloatView();

	}


	public void login(Activity mContext) {
		super.login(mContext);		
		SytxSdk.getInstance().login();

	}


	public void showAccountCenter() {
		super.showAccountCenter();

	}


	public void switchLogin(Activity mContext) {
		super.switchLogin(mContext);
		// Switching accounts is done by logging out of the vendor SDK.
		SytxSdk.getInstance().logout();

	}


	public void logout(Activity mContext) {
		super.logout(mContext);		
		SytxSdk.getInstance().logout();

	}


	public void pay(Activity mContext, PayParams params) {
		super.pay(mContext, params);		
		// The switch flag from BaseApi picks which payment path startPay takes.
		startPay(mContext, params, BaseApi.getBaseApi().isSwitchPay());

	}	 

	public void startPay(Activity mContext, PayParams payParams, boolean isSwitchPay) {
		// When switched, the order goes to BaseApi and the vendor SDK is not called.
		if (isSwitchPay) {
			BaseApi.getBaseApi().pay(payParams);
		} else {
			PaymentInfo paymentInfo = new PaymentInfo();
			// The cast drops any fraction: a price of 6.5 is sent as 6.
			paymentInfo.setAmount((int)payParams.getPrice());//充值金额，只能为整数			
			paymentInfo.setOrderId(payParams.getUnionOrderNo());
			paymentInfo.setExtension(payParams.getExtension());//透传参数
			paymentInfo.setProductId(payParams.getProductId());//道具ID
			paymentInfo.setProductName(payParams.getProductName());//道具名称
			paymentInfo.setProductDesc(payParams.getProductDesc());//道具描述
			// The remaining fields are copied one to one from the pay parameters into the vendor
			// payment and role objects.
			paymentInfo.setRatio(payParams.getRatio());//游戏内充值比例
			RoleInfo roleInfo = new RoleInfo();
			roleInfo.setRoleId(payParams.getRoleId());//角色ID
			roleInfo.setRoleName(payParams.getRoleName());//角色名称
			roleInfo.setRoleLevel(payParams.getRoleLevel());//角色等级
			roleInfo.setServerId(payParams.getServerId());//区服ID
			roleInfo.setSeverName(payParams.getServerName());//区服名称
			roleInfo.setBalance(payParams.getCoinNum());//角色余额
			roleInfo.setVip(1);//VIP等级
			roleInfo.setReincarnateLevel(0);//转生等级
			paymentInfo.setRoleInfo(roleInfo);
			LogUtils.e("支付数据:"+paymentInfo.toString());
			SytxSdk.getInstance().pay(paymentInfo);
		}

	}


	public void submitExtendData(Activity mContext, UserExtraData extraData) {
		super.submitExtendData(mContext, extraData);
		LogUtils.e("roleinfo:"+extraData.toString());
		RoleInfo roleInfo = new RoleInfo();
		// Data types 1 to 5 become the same scene id; any other type leaves the scene id unset.
		if(extraData.getDataType()==1) {
			roleInfo.setScene_Id(1);//角色登录
		} else if(extraData.getDataType()==2) {
			roleInfo.setScene_Id(2);//角色创建
		} else if(extraData.getDataType()==3) {
			roleInfo.setScene_Id(3);//角色升级
		} else if(extraData.getDataType()==4) {
			roleInfo.setScene_Id(4);//角色退出
		} else if(extraData.getDataType()==5) {
			roleInfo.setScene_Id(5);//充值
		}		
		
		roleInfo.setRoleId(extraData.getRoleID());//角色ID
		roleInfo.setRoleName(extraData.getRoleName());//角色名称
		roleInfo.setRoleLevel(Integer.valueOf(extraData.getRoleLevel()));//角色等级
		// Appending an empty string turns the server id into the text form that setServerId takes.
		roleInfo.setServerId(extraData.getServerID()+"");//区服ID
		roleInfo.setSeverName(extraData.getServerName());//区服名称
		roleInfo.setBalance(extraData.getMoneyNum());//拥有游戏币数量
		roleInfo.setVip(0);//VIP等级
		// Creation and level-up times are cast to int, as the vendor expects a 10-digit timestamp
		// in seconds.
		roleInfo.setRoleCTime((int)extraData.getRoleCreateTime());//角色创建时间，格式10位数时间戳,秒值
		roleInfo.setRoleLevelMTime((int)extraData.getRoleLevelUpTime());//角色等级变更时间，格式10位数时间戳,秒值
		roleInfo.setReincarnateLevel(0);//转生等级
		roleInfo.setPartyName("");//帮派名称 
		SytxSdk.getInstance().submitExtraData(roleInfo);		

	}

	public void exitSDK() {
		super.exitSDK();
		// Runs the base exit first and then asks SytxSdk to exit; the listener's exit callback is
		// the path that can end the process.
		SytxSdk.getInstance().exit();

	}


}
