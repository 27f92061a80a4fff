/*
 * Extends the layout base for pages with a shared title bar. Before params are parsed, onPreInit
 * looks up the title bar and outer layout by resource name, scales them, hides the right icon and
 * wires both icons to PageLauncher, so subclass steps can use titleBar and superLayout.
 */
package com.lanravex.mmsdk.ui.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.lanravex.mmsdk.core.PageLauncher;
import com.lanravex.mmsdk.ui.custom.MMTitleBarView;
import com.lanravex.mmsdk.utils.ResourceIds;
import com.lanravex.mmsdk.utils.ScreenScaler;

import java.util.HashMap;

/**
 * 此类为有titleBarView的控制模版
 */

public abstract class BaseTitleBarView extends BaseLayoutView{

    protected MMTitleBarView titleBar;
    protected View superLayout;

    public BaseTitleBarView(@NonNull Context context, int viewType,  HashMap<String, String> params, @LayoutRes int layout) {
        super(context, viewType, params, layout);

    }


    /**
     * 初始化公共的标题栏与外层布局
     */
    @Override
    protected void onPreInit(){
        // The layout passed in must contain views named tbv_title and ll_super, because the calls
        // that follow use the results without null checks.
        titleBar = rootView.findViewById(ResourceIds.getIdRes("tbv_title"));
        ScreenScaler.scaleViewDimensions(titleBar, false, true);
        //点击右边按钮回调
        titleBar.setOnClickRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right icon closes every page, while the left icon below pops only the
                // current one.
                PageLauncher.closeAllPages();
            }
        });
        //隐藏右边按钮
        titleBar.setRightIconVisibility(View.GONE);
        //点击标题栏左边按钮回调
        titleBar.setOnClickLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageLauncher.popPage();
            }
        });
        superLayout = rootView.findViewById(ResourceIds.getIdRes("ll_super"));
        ScreenScaler.scaleViewSize(superLayout);
    }

}
