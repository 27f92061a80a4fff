/*
 * Sends picture or web-link shares to WeChat through the OpenSDK and turns WeChat's reply into
 * UnionSDK result codes. One process-wide instance from getI holds the IWXAPI handle that initSDK
 * registers and that share later sends through, so initSDK has to run before share. share checks
 * that WeChat is present, sets isShare and builds a picture or link message whose thumbnail is
 * scaled to 150 pixels. When WeChat calls back into an activity, onCreate and onResp read isShare
 * to either finish the share, reporting 23 or 24 and closing the activity, or hand the activity to
 * MMSDK.
 */
package com.lanravex.mmcy.union.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanravex.mmcy.union.sdk.defaultSDK.MMSDK;
import com.lanravex.mmcy.union.sdk.entity.ShareParams;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmsdk.utils.share.WXShareUtils;

import java.io.ByteArrayOutputStream;

public class WeiXinShareSDK {
	private static WeiXinShareSDK shareSDK;
	private static String TAG = "WeiXinShareSDK";
	/**
	 * Separate handle built in onCreate for each callback activity, used only to dispatch that
	 * activity's intent.
	 */
	private IWXAPI api;
	/**
	 * Set when a share is sent and cleared in onResp; onCreate and onResp use it to tell a share
	 * callback from any other WeChat callback.
	 */
	public boolean isShare=false;
	private IWXAPI mWXApi;

	private static final int THUMB_SIZE = 150;

	private WeiXinShareSDK() {

	}

	public synchronized static WeiXinShareSDK getI() {
		if (shareSDK == null) {
			shareSDK = new WeiXinShareSDK();
		}

		return shareSDK;
	}
	
	public void initSDK(){
		  // Creates and registers the handle only once; later calls keep the first app id even if
		  // the params change.
		  if(mWXApi==null){
			  String weixin_appId = UnionSDK.getInstance().getSDKParams().getString("WEIXIN_APPID");
			  if(TextUtils.isEmpty(weixin_appId)){
				  weixin_appId = "YOUR_WEIXIN_APP_ID";
			  }
			  mWXApi = WXAPIFactory.createWXAPI(UnionSDK.getInstance().getContext(), weixin_appId, true);
			  mWXApi.registerApp(weixin_appId);
		  }
		 
	}

	/**
	 * 
	 * @param params 分享参数
	 */
	public void share(ShareParams params) {
		LogUtils.d(TAG + "-start share:" + params.toString());
		// Returns with a toast before isShare is set, so no result code is reported for this case.
		if (!isWebchatAvaliable()) {
			Toast.makeText(UnionSDK.getInstance().getContext(), "目前您的版本过低或未安装微信，需要安装微信才能使用",
					Toast.LENGTH_LONG).show();
			return;
		}
		// Set before sending so that the callback activity routes WeChat's reply to the share
		// branch of onCreate and onResp.
		isShare = true;
		// 0: 图片分享, 1: 链接分享
		if (params.getShareType() == 0) {
			sharePic(params);
		} else if (params.getShareType() == 1) {
			shareLink(params);
		}

	}

	private void shareLink(ShareParams params) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = params.getUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = params.getTitle();
		msg.description = params.getContent();
		Bitmap thumb = params.getBitmap();
		// A link share needs a thumbnail; without one the user is told and code 24 is reported,
		// the same code as a cancelled or failed share.
		if (thumb == null) {
			showTip("请设置缩略图！");
	    	UnionSDK.getInstance().onResult(24, "请设置缩略图！");
			return;
		}

		Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE,
				THUMB_SIZE, true);
		// The caller's bitmap is recycled here, so the ShareParams bitmap cannot be drawn again
		// after a link share.
		thumb.recycle();
		thumbBmp =  WXShareUtils.drawableBitmapOnWhiteBg(UnionSDK.getInstance().getContext(), thumbBmp);
		msg.thumbData = WXShareUtils
				.bitmapToByteArray(thumbBmp);
		thumbBmp.recycle();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// shareTo 1 posts to the timeline; every other value, including 0, sends to a chat
		// session.
		if (params.getShareTo() == 1) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		mWXApi.sendReq(req);
		LogUtils.d(TAG + "-start end:");

	}

	private void sharePic(ShareParams params) {
		Bitmap bmp = params.getBitmap();

		// The full bitmap is the shared image; only the thumbnail below is reduced.
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		LogUtils.e("bitmap size2:"+thumbBmp.getWidth()+"--"+thumbBmp.getHeight());
		// The source bitmap is recycled once the scaled copy exists, and Bitmap2Bytes then
		// recycles the thumbnail as well.
		bmp.recycle();
		msg.thumbData = Bitmap2Bytes(thumbBmp);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("imgshareappdata");
		req.message = msg;
		if (params.getShareTo() == 1) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		mWXApi.sendReq(req);
	}

	/**
	 * Appends the current time in milliseconds to the type, e.g. "webpage" followed by the
	 * millisecond count, so requests made in different milliseconds get different ids; a null type
	 * gives the bare number.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private boolean isWebchatAvaliable() {
		boolean sIsWXAppInstalledAndSupported = true;
		// If the SDK reports WeChat missing or too old, falls back to looking up the package; the
		// result is false only when that lookup throws, so an installed but outdated app still
		// counts as available.
		if (mWXApi == null || !mWXApi.isWXAppInstalled() || mWXApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT) {
			try {
				// 未安装微信时抛出异常
				PackageManager manager = UnionSDK.getInstance().getContext().getPackageManager();
				manager.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
			} catch (Exception e)
			{
				sIsWXAppInstalledAndSupported = false;
			}
		}

		return sIsWXAppInstalledAndSupported;
	}
	
	
	/**
	 * Crops a square from the top-left corner whose side is the shorter edge, e.g. a 150x150
	 * thumbnail stays 150x150 and a 200x300 bitmap gives 200x200. It redraws that square in
	 * RGB_565, which has no alpha, and encodes it as JPEG at quality 5. Both the input and the
	 * intermediate bitmap are recycled, so the caller must not use bm afterwards.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		int width = 0 ;int hight = 0;
		if (bm.getHeight() > bm.getWidth()) {
			width = bm.getWidth();
			hight = bm.getWidth();
		}else{
			width = bm.getHeight();
			hight = bm.getHeight();
		}

		Bitmap target = Bitmap.createBitmap(width, hight, Bitmap.Config.RGB_565);
		LogUtils.e("bitmap size3:"+target.getWidth()+"--"+target.getHeight());
		Canvas canvas = new Canvas(target);
		Rect src = new Rect(0, 0, width, hight);
		Rect dst = new Rect(0, 0, width, hight);
		canvas.drawBitmap(bm, src, dst, null);
		bm.recycle();
		bm = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		target.compress(Bitmap.CompressFormat.JPEG, 5, baos);
		target.recycle();
		target = null;
		byte[] ret = baos.toByteArray();
		try {
			baos.close();
			baos = null;
		} catch (Exception e) {
			LogUtils.d(TAG + "-exception:" + e.getMessage());
		}
		
		return ret;
	}

	public void showTip(String tip) {
		Toast.makeText(UnionSDK.getInstance().getContext(), tip,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Called from the activity WeChat launches. During a share it builds a fresh handle for that
	 * activity and lets it pass the launch intent to handler; otherwise the activity is handed to
	 * MMSDK.
	 */
	public void onCreate(Activity mContext,IWXAPIEventHandler handler) {
		if (getI().isShare) {
			String weixin_appId = UnionSDK.getInstance().getSDKParams().getString("WEIXIN_APPID");
			if(TextUtils.isEmpty(weixin_appId)){
				weixin_appId = "YOUR_WEIXIN_APP_ID";
			}
			LogUtils.d("weixin_share:"+weixin_appId);
			api = WXAPIFactory.createWXAPI(mContext, weixin_appId, false);
			api.handleIntent(mContext.getIntent(), handler);
		} else {
			LogUtils.d("weixin_login");
			WeiXinShareSDK.getI().onWXonCreate(mContext);
		}

	}
	
	public void onWXonCreate(Activity activity) {
		MMSDK.getInstance().onWXonCreate(activity);
	}

	/**
	 * Only acts while a share is pending; responses arriving otherwise leave isShare and the
	 * activity untouched. Success reports 23, while cancel and failure both report 24 and differ
	 * only in the message.
	 */
	public void onResp(BaseResp resp,Activity mContext) {
		if (getI().isShare) {
			// OK and cancel are reported as such; auth-denied and any other error code as a failed
			// share. Each clears isShare and closes the activity.
			switch(resp.errCode){
		    	case BaseResp.ErrCode.ERR_OK :
		    		LogUtils.d("success");
		    		getI().isShare = false;
		    		getI().showTip("分享成功");
			    	UnionSDK.getInstance().onResult(23, "share success");
					mContext.finish();
			    	break;
		    	case BaseResp.ErrCode.ERR_USER_CANCEL :
		    		getI().showTip("取消分享");
		    		getI().isShare = false;
		    		UnionSDK.getInstance().onResult(24, "share cannel");
					mContext.finish();
		    		break;
		    	default:
		    	case BaseResp.ErrCode.ERR_AUTH_DENIED :
			    	UnionSDK.getInstance().onResult(24, "share failed");
		    		getI().isShare = false;
					mContext.finish();
		    		break;
			}
		}

	}




}
