/*
 * Shares images or web links to WeChat through the OpenSDK, using one lazily created instance.
 * init builds the API from the app id in SdkContext and must run before share; share stores the
 * callback, checks that WeChat is available, sets isShare and sends an image (type 0) or link
 * (type 1) request. onCreate dispatches the intent of the activity WeChat calls back, and the
 * response handed to onResp goes to the stored callback, clears isShare and finishes that
 * activity. A shareTo of 1 sends to the timeline; any other value sends to a chat session.
 */
package com.lanravex.mmsdk.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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
import com.lanravex.mmsdk.MMSDK;
import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.publicapi.bean.WXShareParams;
import com.lanravex.mmsdk.utils.SdkLog;
import com.lanravex.mmsdk.utils.ToastUtils;

import java.io.ByteArrayOutputStream;

public class WXShareUtils {
  /**
   * True from a sent share until its response; while false, onResp ignores responses.
   */
  public boolean isShare = false;
  private static WXShareUtils shareUtils;
  private IWXAPI mWXApi;
  private ShareCallBack shareCallback;

  private WXShareUtils() {

  }

  /**
   * Synchronized so two first calls at once cannot create two instances.
   */
  public static synchronized WXShareUtils getInstance() {
    if (shareUtils == null) {
      shareUtils = new WXShareUtils();
    }
    return shareUtils;
  }

  public void init(Activity activity) {
    String appid = SdkContext.getInstance().getWxAppId();
    // With an empty app id mWXApi is left unset, so isWebchatAvaliable returns false and share
    // only shows its toast.
    if (!TextUtils.isEmpty(appid)) {
      mWXApi = WXAPIFactory.createWXAPI(activity, appid, true);
      mWXApi.registerApp(appid);
    }
  }

  public void onCreate(Activity activity, IWXAPIEventHandler handler) {
    String appid = SdkContext.getInstance().getWxAppId();
    // A separate API object, built without signature checking, only to route the incoming intent;
    // it does not use mWXApi.
    IWXAPI api = WXAPIFactory.createWXAPI(activity, appid, false);
    api.handleIntent(activity.getIntent(), handler);
  }

  /**
   * 处理微信分享结果回调
   */
  public void onResp(BaseResp baseResp, Activity activity) {
    // Success and cancel are handled; denied and any other code count as a failed share.
    if (isShare) {
      switch (baseResp.errCode) {
        default:
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
          isShare = false;
          // shareCallback is the one stored by share, which sets it before isShare becomes true.
          shareCallback.onFailed();
          activity.finish();
          break;
        case BaseResp.ErrCode.ERR_OK:
          isShare = false;
          Toast.makeText(activity, "\u5206\u4eab\u6210\u529f", Toast.LENGTH_LONG).show();
          shareCallback.onSuccess();
          activity.finish();
          break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
          isShare = false;
          Toast.makeText(activity, "\u53d6\u6d88\u5206\u4eab", Toast.LENGTH_LONG).show();
          shareCallback.onCancel();
          activity.finish();
          break;
      }
    }
  }

  public void onWXonCreate(Activity activity) {
    MMSDK.getInstance().onWXonCreate(activity);
  }

  public static byte[] bitmapToByteArray(Bitmap bitmap) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // Full-quality JPEG; JPEG has no alpha channel.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    return baos.toByteArray();
  }

  /**
   * Draws the bitmap at the top-left of a THUMB_SIZE square filled white, so transparent pixels
   * become white before JPEG encoding; a bitmap larger than 150x150 is cut at the edges.
   */
  public static Bitmap drawableBitmapOnWhiteBg(Context context, Bitmap bitmap) {
    Bitmap newbmp =
        Bitmap.createBitmap(THUMB_SIZE, THUMB_SIZE, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(newbmp);
    canvas.drawColor(context.getResources().getColor(android.R.color.white));
    canvas.drawBitmap(bitmap, 0, 0, new Paint());
    return newbmp;
  }

  public void share(WXShareParams wxParams, ShareCallBack callBack) {
    SdkLog.log("start share:" + wxParams.toString());
    shareCallback = callBack;
    boolean isInstallWeixin = isWebchatAvaliable();
    if (!isInstallWeixin) {
      ToastUtils.showLong("\u76ee\u524d\u60a8\u7684\u7248\u672c\u8fc7\u4f4e\u6216\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u9700\u8981\u5b89\u88c5\u5fae\u4fe1\u624d\u80fd\u4f7f\u7528");
      return;
    }
    // Set only after the availability check passes, so a failed check leaves no share pending.
    isShare = true;
    if (wxParams.getShareType() == 0) {
      sharePic(wxParams);
    } else if (wxParams.getShareType() == 1) {
      shareLink(wxParams);
    }
  }

  private void sharePic(WXShareParams wxParams) {
    Bitmap bmp = wxParams.getBitmap();
    WXImageObject imgObj = new WXImageObject(bmp);
    WXMediaMessage msg = new WXMediaMessage();
    msg.mediaObject = imgObj;
    // Scaled to exactly 150x150 whatever the aspect ratio, so non-square images are stretched.
    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
    // The caller's bitmap from WXShareParams is recycled here and must not be used after share.
    bmp.recycle();
    // Bitmap2Bytes also recycles thumbBmp.
    msg.thumbData = Bitmap2Bytes(thumbBmp);
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction =  buildTransaction("imgshareappdata");
    req.message = msg;
    switch (wxParams.getShareTo()) {
      case 1:
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        break;
      default:
        req.scene = SendMessageToWX.Req.WXSceneSession;
        break;
    }
    mWXApi.sendReq(req);
  }

  /**
   * Crops the top-left square whose side is the smaller dimension, e.g. 400x300 becomes 300x300
   * taken from (0,0), draws it into an RGB_565 bitmap and encodes it as full-quality JPEG. Both
   * the input and the square are recycled; null comes back only if reading or closing the stream
   * throws.
   */
  public static byte[] Bitmap2Bytes(Bitmap bm) {
    Bitmap newbmp = null;
    int Hight = bm.getHeight() > bm.getWidth() ? bm.getWidth() : bm.getHeight();
    int width = bm.getHeight() > bm.getWidth() ? bm.getWidth() : bm.getHeight();
    newbmp = Bitmap.createBitmap(Hight, width, Bitmap.Config.RGB_565);
    Canvas cv = new Canvas(newbmp);
    cv.drawBitmap(bm, new Rect(0, 0, Hight, width), new Rect(0, 0, Hight, width), null);
    bm.recycle();
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    newbmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    newbmp.recycle();
    try {
      byte[] bytes = baos.toByteArray();
      baos.close();
      return bytes;
    } catch (Exception e) {
      SdkLog.log("ContentValues-exception:" + e.getMessage());
    }
    return null;
  }

  private void shareLink(WXShareParams wxParams) {
    WXWebpageObject webpage = new WXWebpageObject();
    webpage.webpageUrl = wxParams.getUrl();
    WXMediaMessage msg = new WXMediaMessage(webpage);
    msg.title = wxParams.getTitle();
    msg.description = wxParams.getContent();
    Bitmap thumBmp = wxParams.getBitmap();
    // A link share needs a thumbnail; with none, only a tip is shown and no request is sent.
    if (thumBmp != null) {
      Bitmap thumb = Bitmap.createScaledBitmap(thumBmp, THUMB_SIZE, THUMB_SIZE, true);
      thumBmp.recycle();
      // The current activity supplies the resources for the white background color.
      Bitmap bitmap = drawableBitmapOnWhiteBg(SdkContext.getCurrentActivity(), thumb);
      msg.thumbData = bitmapToByteArray(bitmap);
      bitmap.recycle();
      SendMessageToWX.Req req = new SendMessageToWX.Req();
      req.transaction = buildTransaction("webpage");
      req.message = msg;
      switch (wxParams.getShareTo()) {
        case 1:
          req.scene = SendMessageToWX.Req.WXSceneTimeline;
          break;
        default:
          req.scene = SendMessageToWX.Req.WXSceneSession;
          break;
      }
      mWXApi.sendReq(req);
    } else {
      showTip("\u8bf7\u8bbe\u7f6e\u7f29\u7565\u56fe\uff01");
    }
  }

  /**
   * Side length for both the scaled thumbnails and the white canvas.
   */
  private static final int THUMB_SIZE = 150;

  /**
   * 验证当前系统是否已经安装微信
   */
  private boolean isWebchatAvaliable() {
    // If the API check fails, the package-manager lookup treats any installed package with this
    // name as available, whatever its version; without an API nothing can be sent.
    if (mWXApi != null && mWXApi.isWXAppInstalled() && mWXApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT) {
      return true;
    } else if (mWXApi != null) {
      try {
        Activity activity = SdkContext.getCurrentActivity();
        PackageManager pm = activity.getPackageManager();
        PackageInfo pi = pm.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
        return true;
      } catch (Exception e) {
      }
    }
    return false;
  }

  /**
   * Tag followed by the current time in milliseconds, so two requests sent in different
   * milliseconds get different ids; a null tag gives the timestamp alone.
   */
  private String buildTransaction(final String text) {
    return (text == null) ? String.valueOf(System.currentTimeMillis())
        : (text + System.currentTimeMillis());
  }

  /**
   * Shown on the current activity from SdkContext.
   */
  public void showTip(String tip) {
    Toast.makeText(SdkContext.getCurrentActivity(), tip, Toast.LENGTH_LONG).show();
  }
}
