/*
 * Loading screen for a payment. onParseParams reads the payment URL and a numeric web type, picks
 * a loading message and, for some types, registers a payment result listener. setupViews starts a
 * spinner and loads the URL in a JavaScript-enabled WebView. Navigation inside that WebView goes
 * to QqChatHandler for type 500 and to PayUrlHandler for every other type, and certificate errors
 * stop the load.
 */
package com.lanravex.mmsdk.ui.view;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.pay.web.JsBridge;
import com.lanravex.mmsdk.pay.web.PayResultHelper;
import com.lanravex.mmsdk.pay.web.PayUrlHandler;
import com.lanravex.mmsdk.pay.web.QqChatHandler;
import com.lanravex.mmsdk.utils.SdkLog;
import com.lanravex.mmsdk.utils.ResourceIds;
import com.lanravex.mmsdk.utils.ScreenScaler;

import java.util.HashMap;

public class PayLoadingPage extends BaseLayoutView {

    private String payUrl = "";
    private int webType;
    private PayUrlHandler.PayResultListener payListener;
    private WebView webView;
    private String loadingText;

    public PayLoadingPage(@NonNull Context context, int viewType, HashMap<String, String> params, @LayoutRes int layout) {
        super(context, viewType, params, layout);

    }

    @Override
    public void onParseParams() {
        if (params != null) {
            payUrl = params.get("payUrl");
            // payWebType must be present and numeric, since Integer.parseInt throws otherwise; for
            // types 200 and 201 payUrl must also be present, because it is lower-cased without a
            // null check.
            webType = Integer.parseInt(params.get("payWebType"));
            // Types 201 and 200 differ only in the boolean passed to PayResultHelper, false here
            // and true for 200. The alipay check runs first, so a URL containing both words gets
            // the Alipay message.
            if (webType == 201) {

                if (payUrl.toLowerCase().contains("alipay")) {

                    loadingText = "正在启用支付宝中";
                } else if (payUrl.toLowerCase().contains("weixin")) {

                    loadingText = "正在启用微信中";
                }
                else {

                    loadingText = "";
                }
                // onPaid forwards to handleAlipayResult and onCancelled to handleWechatResult. The
                // listener is registered with PayUrlHandler, the class the WebView client below
                // calls for non-500 types.
                payListener = new PayUrlHandler.PayResultListener() {
                    @Override
                    public void onPaid() {
                        PayResultHelper.handleAlipayResult(false);
                    }

                    @Override
                    public void onCancelled() {
                        PayResultHelper.handleWechatResult(false);
                    }
                };
                PayUrlHandler.setResultListener(payListener);

            } else if (webType == 200) {
                if (payUrl.toLowerCase().contains("alipay")) {
                    loadingText = "正在启用支付宝中";
                } else if (payUrl.toLowerCase().contains("weixin")) {

                    loadingText = "正在启用微信中";
                }
                else {

                    loadingText = "";
                }
                payListener = new PayUrlHandler.PayResultListener() {
                    @Override
                    public void onPaid() {
                        PayResultHelper.handleAlipayResult(true);
                    }

                    @Override
                    public void onCancelled() {
                        PayResultHelper.handleWechatResult(true);
                    }
                };
                PayUrlHandler.setResultListener(payListener);
            }else  if (webType == 500) {
                loadingText = "";
            }else  loadingText = "";


        }
    }

    /**
     * Nothing to bind, because all wiring for this page happens in setupViews.
     */
    @Override
    public void bindEvents() {

    }

    @Override
    public void setupViews() {

        TextView loadingTv = rootView.findViewById(ResourceIds.getIdRes("loading_tv"));
        RelativeLayout loading_container = rootView.findViewById(ResourceIds.getIdRes("loading_container"));
        ImageView im_wait_ImageView = rootView.findViewById(ResourceIds.getIdRes("im_wait"));
        webView = rootView.findViewById(ResourceIds.getIdRes("web_view"));

        ScreenScaler.scaleViewSize(im_wait_ImageView);
        ScreenScaler.scaleAllMargins(im_wait_ImageView);

        ScreenScaler.scaleViewSize(loading_container);
        ScreenScaler.scaleTextSize(loadingTv);
        // With an empty or null message, the text from the layout stays.
        if (!TextUtils.isEmpty(loadingText)) {
            loadingTv.setText(loadingText);
        }

        // One full turn every 700 ms around the image centre, repeated forever at constant speed;
        // setFillAfter keeps the last frame if the animation stops.
        Animation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(700);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        im_wait_ImageView.startAnimation(rotateAnimation);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true); // 支持js
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //js也能够自动打开新窗口
        // Unlike WebPage, the bridge gets an empty parameter and no title bar; it is exposed to
        // page scripts as MMJSObject.
        webView.addJavascriptInterface(new JsBridge(webView, "", null), "MMJSObject");

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书错误时不继续加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView that the handler took the URL, so it is not
                // loaded in place; the handler's result decides this for each navigation offered
                // to the client.
                SdkLog.debug("Web-URL", url);
                if (webType == 500) {
                    return QqChatHandler.handleMqqUrl(SdkContext.getCurrentActivity(), url, view);
                }
                return PayUrlHandler.handleUrl(SdkContext.getCurrentActivity(), url, view, webType);
            }

        });
        // Loaded last, so the client above is already in place for any navigation or redirect the
        // page triggers.
        webView.loadUrl(payUrl);
    }

    @Override
    public void initListeners() {

    }

}
