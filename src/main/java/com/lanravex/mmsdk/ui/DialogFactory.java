/*
 * Builds an OutsideTouchDialog for a numeric page type: 19 wraps a PayLoadingPage and 22 a
 * WebPage, each inflated from its own layout resource. The page is kept in the static currentView
 * and attached to the dialog together with its root view, so DialogStack can later toggle the
 * content view and call the page's show and hide hooks. The static fullScreen flag is reset on
 * every build and decides whether the window is stretched to match its parent.
 */
package com.lanravex.mmsdk.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;

import com.lanravex.mmsdk.ui.view.BaseLayoutView;
import com.lanravex.mmsdk.ui.view.PayLoadingPage;
import com.lanravex.mmsdk.ui.view.WebPage;
import com.lanravex.mmsdk.utils.DeviceInfo;
import com.lanravex.mmsdk.utils.ResourceIds;

import java.util.HashMap;

public class DialogFactory {
    private static boolean fullScreen = false;
    private static BaseLayoutView currentView = null;

    public static OutsideTouchDialog createDialog(@NonNull Context context, int type, HashMap<String, String> params) {
        View view = null;
        switch (type) {
            // 支付等待页
            case 19:
                currentView = new PayLoadingPage(context, type, params, ResourceIds.getLayoutRes("mm_wait_pay"));
                view = currentView.getRootView();
                fullScreen = false;
                break;
            // 网页
            case 22:
                currentView = new WebPage(context, type, params, ResourceIds.getLayoutRes("mm_web"));
                view = currentView.getRootView();
                fullScreen = false;
                // The page counts as full screen only when its size equals the screen exactly. For
                // example, 1080x1920 on a 1080x1920 screen qualifies, while 1080x1800 does not.
                if (((WebPage) currentView).getWebHeight() == DeviceInfo.getInstance().getScreenHeight() && ((WebPage) currentView).getWebWidth() == DeviceInfo.getInstance().getScreenWidth()) {
                    fullScreen = true;
                }
                break;

        }
        OutsideTouchDialog dialog = null;
        if (view != null) {
            dialog = new OutsideTouchDialog(context, ResourceIds.getStyleRes("MMDialogStyle"));
            dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            dialog.storeContentView(view);
            dialog.setDialogView(currentView);
            if (fullScreen) {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }

        }
        //设置dialog遮罩透明度
        dialog.getWindow().getAttributes().dimAmount = 0.6f;
        return dialog;
    }
}
