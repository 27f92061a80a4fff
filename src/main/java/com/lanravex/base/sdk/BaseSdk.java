/*
 * Routes named requests from the game's script side to platform SDK hooks, and sends their results
 * back to Lua. GetMethodID first turns a name into a message code. handleMessage then runs the
 * WeChat, QQ and payment codes directly on the calling thread via handleDirectFun, and queues
 * every other code onto the UI thread. Subclasses override the empty hook methods and report back
 * through the protected *Callback methods, each of which calls the Lua global function of the same
 * name with a string. The activity and the name map are static, so every instance shares whatever
 * the latest constructor stored.
 */
package com.lanravex.base.sdk;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lanravex.base.ProjectBase;
import com.lanravex.base.systools.SysTools;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class BaseSdk extends ProjectBase {
	/**
	 * Codes 1000–1007 are dispatched on the UI thread by handleMessage, and the 2000 range
	 * directly by handleDirectFun. The 4000 and 5000 codes also reach handleMessage, but they have
	 * no name in m_method_map, so GetMethodID never yields them.
	 */
	public static final int SDK_INIT = 1000;
	public static final int SDK_LOGIN = 1001;
	public static final int SDK_PAY = 1002;
	public static final int TO_USER_CENTER = 1003;
	public static final int COMMON_HANDLE = 1004; // 通用接口
	public static final int SDK_CHECK_UPDATE = 1005; // 检测更新
	public static final int SDK_EXIT = 1006;
	public static final int DO_RESTART = 1007; // 重启应用

	public static final int ON_WX_LOGIN = 2001;
	public static final int ON_WX_PAY = 2002;
	public static final int ON_WX_SHARE = 2003;
	public static final int ON_QQ_LOGIN = 2004;
	public static final int ON_QQ_PAY = 2005;
	public static final int ON_UN_PAY = 2006;
	public static final int ON_ALI_PAY = 2007;
	public static final int ON_UN_PLUGIN = 2008;
	public static final int ON_DO_ALI_PAY = 2009;

	public static final int IMG_PICK_FINISH = 4001; // 图片选取回调
	public static final int IMG_UPLOAD_FINISH = 4002; // 图片上传回调
	public static final int CONNECTIVITY_CHANGE = 5001; // 网络状态改变回调
	
	private static final String TAG = "BaseSdk";
	
	// 静态成员变量
	private static BaseActivity m_activity = null;
	/**
	 * This map and m_activity above are both static and both replaced on each constructor call, so
	 * all instances see the most recent ones.
	 */
	private static Map<String, Integer> m_method_map = null;

	public Activity GetActivity() {
		return m_activity;
	}

	@Override
	public void onCreate() {
		// A subclass sets up its SDK just by overriding SDKInit, which runs whenever onCreate is
		// invoked.
		SDKInit();
	}

	public BaseSdk(BaseActivity act) {
		m_activity = act;
		// Builds a fresh map on every construction. A name missing from it makes GetMethodID
		// return 0, which no case in either switch handles, so handleMessage does nothing for it.
		m_method_map = new HashMap<String, Integer>();
		m_method_map.put("SDKInit", SDK_INIT);
		m_method_map.put("SDKLogin", SDK_LOGIN);
		m_method_map.put("SDKPay", SDK_PAY);
		m_method_map.put("SDKToUserCenter", TO_USER_CENTER);
		m_method_map.put("SDKCommonHandle", COMMON_HANDLE);
		m_method_map.put("SDKCheckUpdate", SDK_CHECK_UPDATE);
		m_method_map.put("SDKExit", SDK_EXIT);
		m_method_map.put("DoRestart", DO_RESTART);
		
		m_method_map.put("WXLogin", ON_WX_LOGIN);
		m_method_map.put("WXPay", ON_WX_PAY);
		m_method_map.put("WXShare", ON_WX_SHARE);
		m_method_map.put("QQLogin", ON_QQ_LOGIN);
		m_method_map.put("QQPay", ON_QQ_PAY);
		m_method_map.put("UNPay", ON_UN_PAY);
		m_method_map.put("AliPay", ON_ALI_PAY);
		m_method_map.put("UNPlugin", ON_UN_PLUGIN);
		m_method_map.put("DoAliPay", ON_DO_ALI_PAY);
	}
	
	public int GetMethodID(String name) {
		int id = 0;
		try {
			// For an unknown name, get returns null, and unboxing that null throws
			// NullPointerException; the catch swallows it and the method returns 0. Example:
			// "SDKLogin" gives 1001, while "Foo" gives 0.
			id = m_method_map.get(name);
		}catch (Exception e) {
		}
		return id;
	}
	
	// 实现Handler
	public boolean handleDirectFun(Message msg) {
		// A null msg.obj is passed on as an empty string rather than null, so hooks never receive
		// a null argument from this dispatch.
		String strParam = "";
		if (msg.obj != null) {
			strParam = msg.obj.toString();
		} else {
			Log.w(TAG, "handleMessage method param is empty");
		}

		// Returning true tells handleMessage the message was consumed here; false sends it on to
		// the UI-thread dispatch.
		boolean result = true;
		switch (msg.what) {
		case ON_WX_LOGIN:
			WXLogin();
			break;
		case ON_WX_PAY:
			WXPay(strParam);
			break;
		case ON_WX_SHARE:
			WXShare(strParam);
			break;
		case ON_QQ_LOGIN:
			QQLogin();
			break;
		case ON_QQ_PAY:
			QQPay(strParam);
			break;
		case ON_UN_PAY:
			UNPay(strParam);
			break;
		case ON_ALI_PAY:
			AliPay(strParam);
			break;
		case ON_UN_PLUGIN:
			doStartUnionPayPlugin(strParam);
			break;
		case ON_DO_ALI_PAY:
			doStartAliPay(strParam);
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public void handleMessage(final Message msg) {
		// Payment and social codes run synchronously on whichever thread delivered the message.
		// Only codes that handleDirectFun rejects take the extra hop to the UI thread.
		if (handleDirectFun(msg)) {
			return ;
		}
		
		// The parameter is extracted again inside the Runnable because the strParam in
		// handleDirectFun is local to that method. Codes that match no case, including 0, do
		// nothing.
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				String strParam = "";
				if (msg.obj != null) {
					strParam = msg.obj.toString();
				} else {
					Log.w(TAG, "handleMessage method param is empty");
				}
				
				switch (msg.what) {
				case SDK_INIT:
					SDKInit();
					break;
				case SDK_LOGIN:
					SDKLogin(strParam);
					break;
				case SDK_PAY:
					SDKPay(strParam);
					break;
				case TO_USER_CENTER:
					SDKToUserCenter(strParam);
					break;
				case COMMON_HANDLE:
					SDKCommonHandle(strParam);
					break;
				case SDK_CHECK_UPDATE:
					SDKCheckUpdate(strParam);
					break;
				case SDK_EXIT:
					SDKExit(strParam);
					break;
				case DO_RESTART:
					DoRestartGame(strParam);
					break;
				case IMG_PICK_FINISH:
					ImagePickCallback(strParam);
					break;
				case IMG_UPLOAD_FINISH:
					ImageUploadCallback(strParam);
					break;
				case CONNECTIVITY_CHANGE:
					ConnectivityChangeCallback(strParam);
					break;
				}// switch
			}
		});
	}

	/**
	 * Like the other *Callback methods below, this forwards strParam unchanged to the Lua global
	 * function of the same name through m_activity.runOnGLThread. If no activity is set, the call
	 * is dropped silently.
	 */
	protected void ConnectivityChangeCallback(final String strParam) {
		System.out.println("ConnectivityChangeCallback");
		if (m_activity != null) {
			m_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"ConnectivityChangeCallback", strParam);
				} });
		}
	}
	
	protected void ImagePickCallback(final String strParam) {
		if (m_activity != null) {
			m_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"ImagePickCallback", strParam);
				} });
		}
	}

	protected void ImageUploadCallback(final String strParam) {
		if (m_activity != null) {
			m_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"ImageUploadCallback", strParam);
				} });
		}
	}
	
	protected void SDKInitCallback(final String strParam) {
		if (m_activity != null) {
			m_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"SDKInitCallback", strParam);
				} });
		}
	}

	protected void SDKLoginCallback(final String strParam) {
		if (m_activity != null) {
			m_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"SDKLoginCallback", strParam);
				} });
		}
	}

	protected void SDKLogoutCallback(final String strParam) {
		if (m_activity != null) {
			m_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"SDKLogoutCallback", strParam);
				} });
		}
	}
	
	protected void SDKPayCallback(final String strParam) {
		if (m_activity != null) {
			m_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"SDKPayCallback", strParam);
				} });
		}
	}
	
	protected void SDKExitCallback(final String strParam) {
		// Unlike the other callbacks, a missing activity is not ignored here: the process exits at
		// once with status 0 instead of notifying Lua.
		if (m_activity == null) {
			System.exit(0);
		} else {
			m_activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
								"SDKExitCallback", strParam);
					} });
		}
	}

	protected void SDKExtraDataCallback(final String strParam) {
		if (m_activity != null) {
			m_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"SDKExtraDataCallback", strParam);
				} });
		}
	}

	protected void SDKCommonHandleCallback(final String strParam) {
		if (m_activity != null) {
			m_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"SDKCommonHandleCallback", strParam);
				}});
		}
	}
	
	protected void SDKShareCallback(final String strParam) {
		if (m_activity != null) {
			m_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"SDKShareCallback", strParam);
				}});
		}
	}
	
	// sdk init
	public void SDKInit() {
	}
	
	// sdk login
	public void SDKLogin(String strParam) {
	}
	
	// sdk pay
	public void SDKPay(String strParam) {
	}
	
	// 进入用户中心，不需要可不实现
	public void SDKToUserCenter(String strParam) {
	}
	
	// 通用接口
	public void SDKCommonHandle(String strParam) {
	}
	
	// 检测更新
	public void SDKCheckUpdate(String strParam) {
		// The default update check hands the caller's string to SysTools.GotoBrowser unchanged.
		SysTools.GotoBrowser(strParam);
	}
	
	// 退出
	public void SDKExit(final String strParam) {
		// The default exit shows no SDK dialog and reports straight back to Lua through
		// SDKExitCallback.
		SDKExitCallback(strParam);
	}
	
	// 重启App
	public void DoRestartGame(String strParam) {
		// Needs the static m_activity set by the constructor. It shows a long toast first, then
		// passes that activity to ProcessPhoenix.triggerRebirth.
		Toast.makeText(GetActivity(), "准备重新启动应用...", Toast.LENGTH_LONG).show();
		ProcessPhoenix.triggerRebirth(GetActivity());
	}
	
	// --------------------------------------------------//
	// SDK一般性接口
	// 返回channel
	public String getChannelId() {
		return "";
	}
	
	// sdk接口
	public boolean IsThirdSDK() {
		return false;
	}
	
	// 是否是MM计费SDK, 是否是MM弱联网渠道
	public boolean IsMMSDK() { return false; }
	public boolean IsMMChanel() { return false; }
	
	// 微信登陆
	public void WXLogin() {}
	// 微信支付
	public void WXPay(String strParam) {}
	// 微信分享
	public void WXShare(String strParam) {}
	// 微信是否安装
	public int WXCheck() { return 0; }
	// qq登陆
	public void QQLogin() {}
	// qq支付
	public void QQPay(String strParam){}
	// 银联支付
	public void UNPay(String strParam){}
	// 支付宝支付
	public void AliPay(String strParam){}
	// 银联支付插件
	public void doStartUnionPayPlugin(String strParam){}
	// 支付宝支付
	public void doStartAliPay(String strParam){}
}// end class
