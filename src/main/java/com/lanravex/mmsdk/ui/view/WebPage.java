/*
 * Title-bar page that shows a URL or inline HTML in a WebView, configured from a params map.
 * onParseParams reads the URL, content, title, type, orientation and size (falling back to screen
 * size), and registers a PayUrlHandler listener for types 200 and 201. bindEvents sets the title
 * and icon actions, and setupViews sizes the outer layout, configures the WebView, exposes a
 * JsBridge and starts loading. A timeout Handler shared with the WebView client pops the page if
 * loading does not finish within 20 seconds.
 */
package com.lanravex.mmsdk.ui.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lanravex.mmsdk.SdkState;
import com.lanravex.mmsdk.core.PageLauncher;
import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.core.SdkSessionManager;
import com.lanravex.mmsdk.pay.web.JsBridge;
import com.lanravex.mmsdk.pay.web.PayResultHelper;
import com.lanravex.mmsdk.pay.web.PayUrlHandler;
import com.lanravex.mmsdk.ui.custom.LoadingDialog;
import com.lanravex.mmsdk.utils.DeviceInfo;
import com.lanravex.mmsdk.utils.SdkLog;
import com.lanravex.mmsdk.utils.ResourceIds;
import com.lanravex.mmsdk.utils.ScreenScaler;
import com.lanravex.mmsdk.utils.ToastUtils;

import java.util.HashMap;

/**
 * Web页面
 */
public class WebPage extends BaseTitleBarView {

    /**
     * Static, so it is shared by every WebPage; the right-icon click runs it at most once and then
     * clears it.
     */
    private static ActionCallback callback;
    public static int stateShown = 1;
    public static int stateHidden = 0;
    /**
     * Created in setupViews; onHide relies on it being set.
     */
    public JsBridge jsBridge;
    private WebView webView;
    /**
     * 传给JS接口的参数
     */
    private String nextParam;
    private String webUrl;
    private String webContent;
    /**
     * 网页类型
     */
    private int webType;
    /**
     * Pixel size for superLayout, taken either from params or from the screen size, and exposed
     * through getWebHeight and getWebWidth.
     */
    private int webHeight;
    private int webWidth;
    /**
     * 网页标题
     */
    private String webTitle;
    /**
     * 展示的横竖屏状态
     */
    private int orientation;
    /**
     * 是否显示TitleBar
     */
    private boolean showTitleBar;

    /**
     * true的时候从屏幕设置size
     */
    private boolean sizeFromScreen = false;

    /**
     * Uses the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the page. Message 1001 is the load timeout: when it fires, the loading dialog is
     * dismissed, the page is popped and a toast is shown.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    LoadingDialog.dismissLoading();
                    PageLauncher.popPage();
                    ToastUtils.showShort("");
                    break;
            }
        }
    };

    public WebPage(@NonNull Context context,int viewType,HashMap<String, String> params, @LayoutRes int layoutRes) {
        super(context,viewType,params,layoutRes);
    }

    @Override
    protected void onParseParams() {
        super.onParseParams();
        if (null != params) {
            webUrl = params.get("webUrl");
            webTitle = params.get("webTitle");
            webContent = params.get("webContent");
            nextParam = params.get("nextParam");
            showTitleBar = "1".equals(params.get("isShowTitleBar"));
            // webType and orientation must be numeric strings, because Integer.parseInt throws on
            // a missing or malformed value.
            webType = Integer.parseInt(params.get("webType"));
            orientation = Integer.parseInt(params.get("orientation"));
            String heightStr = params.get("webHeight");
            String widthStr = params.get("webWidth");
            // If either dimension is missing, sizeFromScreen is set for both: with webHeight empty
            // and webWidth "600", the height becomes the screen height, the width stays 600, and
            // setupViews applies the 600 without scaling.
            if(TextUtils.isEmpty(heightStr)) {   //如果不取从params中定义的高度和宽度的话，需要从屏幕中获得
                webHeight = DeviceInfo.getInstance().getScreenHeight();
                sizeFromScreen = true;
            } else {
                webHeight = Integer.parseInt(heightStr);
            }
            if(TextUtils.isEmpty(widthStr)) {
                webWidth = DeviceInfo.getInstance().getScreenWidth();
                sizeFromScreen = true;
            } else {
                webWidth = Integer.parseInt(widthStr);
            }

            // Same listener wiring as PayLoadingPage: 201 passes false and 200 passes true to
            // PayResultHelper, and other types register nothing.
            if (webType == 201) {
                PayUrlHandler.setResultListener(new PayUrlHandler.PayResultListener() {
                    @Override
                    public void onPaid() {
                        PayResultHelper.handleAlipayResult(false);
                    }

                    @Override
                    public void onCancelled() {
                        PayResultHelper.handleWechatResult(false);
                    }
                });
            } else if (webType == 200) {
                PayUrlHandler.setResultListener(new PayUrlHandler.PayResultListener() {
                    @Override
                    public void onPaid() {
                        PayResultHelper.handleAlipayResult(true);
                    }
                    @Override
                    public void onCancelled() {
                        PayResultHelper.handleWechatResult(true);
                    }
                });
            }
        }
    }

    @Override
    public void bindEvents() {
        if (!TextUtils.isEmpty(webTitle)) {
            titleBar.setTitle(webTitle);
        }
        if (!showTitleBar) {
            titleBar.setVisibility(View.GONE);
        }
        titleBar.setLeftIconVisibility(View.VISIBLE);
        //点击右边按钮回调
        titleBar.setOnClickRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is nulled after one call, so a second click cannot run it again.
                if (null != callback) {
                    callback.onAction();
                    callback = null;
                }
                PageLauncher.closeAllPages();
            }
        });
        //点击标题栏左边按钮回调
        titleBar.setOnClickLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For webType 200, leaving through the back icon reports a payment failure to the
                // session manager before the page is popped.
                if (webType == 200) {
                    SdkSessionManager.getInstance().notifyPayFailure();
                }
                PageLauncher.popPage();
            }
        });
    }

    @Override
    public void setupViews() {
        if(SdkContext.getInstance().isForcePortrait()&&sizeFromScreen){
            SdkContext.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Both sizes must be positive. Screen-derived sizes go straight into LinearLayout params,
        // and that cast requires superLayout's parent to use LinearLayout params; sizes from
        // params go through ScreenScaler.setViewSize instead.
        if (webHeight > 0 && webWidth > 0) {
            if(sizeFromScreen) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams )superLayout.getLayoutParams();
                layoutParams.height = webHeight;
                layoutParams.width = webWidth;
                superLayout.setLayoutParams(layoutParams);
            } else {
                ScreenScaler.setViewSize(superLayout, webWidth, webHeight);
            }
        }
        webView = rootView.findViewById(ResourceIds.getIdRes("web_content"));
        LinearLayout layout = rootView.findViewById(ResourceIds.getIdRes("mm_layout_web"));
        ScreenScaler.scaleAllMargins(webView);
        ScreenScaler.scaleAllPadding(layout);
        webView.setHorizontalScrollBarEnabled(false);//用于设置是否显示水平滚动条
        webView.setVerticalScrollBarEnabled(false);//用于设置是否显示垂直滚动条
        // The software layer type renders this WebView without hardware acceleration.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true); // 支持js
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //js也能够自动打开新窗口
        // The bridge receives nextParam and the title bar, so page scripts reach both through
        // MMJSObject.
        jsBridge = new JsBridge(webView, nextParam, titleBar);
        webView.addJavascriptInterface(jsBridge, "MMJSObject");
        WebSettings ws = webView.getSettings();
        ws.setLoadsImagesAutomatically(true);//加载图片
        ws.setTextZoom(100);
        ws.setBlockNetworkImage(false);
        ws.setBlockNetworkLoads(false);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        ws.setAppCacheEnabled(true);
        String appCachePath = "xxx";
        ws.setAppCachePath(appCachePath);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        String databasePath = "xxx";
        ws.setDatabasePath(databasePath);
        ws.setSupportZoom(false);
        // This later call wins over the true set above, so built-in zoom controls end up disabled.
        ws.setBuiltInZoomControls(false);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Removes every pending message, including timeouts scheduled by earlier
                        // page starts.
                        timeoutHandler.removeCallbacksAndMessages(null);
                        LoadingDialog.dismissLoading();
                    }
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // Each page start schedules a timeout of 20 * 1000 = 20000 ms;
                        // onPageFinished clears all of them, so only a load with no finish within
                        // 20 s pops the page.
                        timeoutHandler.sendEmptyMessageDelayed(1001, 20 * 1000);
                        LoadingDialog.showLoading(SdkContext.getCurrentActivity(), "");

                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        handler.cancel(); // 证书错误时不继续加载
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        boolean overrided = false;
                        SdkLog.debug("Web-URL", url);
                        // Payment types hand each URL to PayUrlHandler. Otherwise a URL without
                        // "://" is loaded with the prefix decoded from the session id, so
                        // "pay/index" becomes that prefix plus "pay/index", and true is returned;
                        // full URLs return false so the WebView loads them itself.
                        if (webType == 200 || webType == 201) {  //可能的支付
                            overrided = PayUrlHandler.handleUrl(SdkContext.getCurrentActivity(), url, view, webType);
                        } else if(!url.contains("://")){
                            view.loadUrl(new String(Base64.decode(SdkState.getSessionId(), Base64.DEFAULT)) + url);
                            overrided = true;
                        }
                        return overrided;
                    }
                });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title is used only when params gave none.
                if (TextUtils.isEmpty(webTitle))
                    titleBar.setTitle(title);
            }
        });
        // A non-empty webUrl wins over webContent, and a relative URL gets the same prefix as in
        // shouldOverrideUrlLoading; otherwise webContent is loaded as UTF-8 HTML with no base URL.
        if(!TextUtils.isEmpty(webUrl)){
            if(!webUrl.contains("://")){
                webUrl = new String(Base64.decode(SdkState.getSessionId(), Base64.DEFAULT)) + webUrl;
            }
            webView.loadUrl(webUrl);
        } else {
            webView.loadDataWithBaseURL(null, webContent, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Clears the bridge's download listener each time the page is hidden.
        jsBridge.clearDownloadListener();
    }

    @Override
    public void initListeners() {

    }

    public int getWebHeight() {
        return webHeight;
    }

    public int getWebWidth() {
        return webWidth;
    }

    /**
     * Action run by the right title icon before all pages close.
     */
    public interface ActionCallback {
        public void onAction();
    }
}
