/*
 * Base for SDK page controllers: the constructor inflates a layout into rootView, then runs the
 * hooks onPreInit, onParseParams, setupViews, bindEvents and initListeners in that order.
 * Subclasses fill these hooks in to find views, read the string params map, configure views and
 * attach listeners. onShow, onHide, onRefresh and onDismiss are empty defaults that subclasses may
 * override, and callers get the finished view through getRootView.
 */
package com.lanravex.mmsdk.ui.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.HashMap;

/**
 * layout 操作基类
 */

public abstract class BaseLayoutView {
    /**
     * 显示的页面类型
     */
    protected int viewType;
    /**
     * layout根view
     */
    protected View rootView;
    /**
     * 传入的参数
     */
    protected HashMap<String, String> params;
    /**
     * 【是否开关】的标识位
     */
    private boolean isEnabled = true;

    /**
     * Every hook below runs inside this constructor, so a subclass's own constructor body and
     * field initializers have not run yet when the hooks execute; anything a hook needs must come
     * from params or rootView.
     */
    public BaseLayoutView(@NonNull Context context, int viewType, HashMap<String, String> params, @LayoutRes int layout) {
        this.viewType = viewType;
        this.params = params;
        // The layout is inflated with the application context and no parent, so the root's XML
        // layout params are not applied until it is attached somewhere.
        rootView = View.inflate(context.getApplicationContext(), layout, null);
        // 一些初始化操作
        if (params != null && "1".equals(params.get(""))) {
            isEnabled = true;
        }
        // Order matters: onPreInit finds shared views first so that parsing and later steps can
        // use them, and setupViews runs before bindEvents so listeners attach to configured views.
        onPreInit();
        onParseParams();

        // 此函数将所有子类初始化步骤都纳入了管理
        setupViews();
        bindEvents();
        initListeners();
    }


    ////////////////  StepA， 预处理   /////////////////

    /**
     * [预处理]
     * 根布局rootView已经在本base的初始化中获取，
     * 在此获取rootView中需要操作的views，
     * 并对获取的views进行一些初始化设置，例如缩放
     * @see com.lanravex.mmsdk.ui.view.BaseTitleBarView#onPreInit()
     */
    protected void onPreInit(){
    }

    ////////////////  StepB， 解析参数   /////////////////

    /**
     * [对应动作]
     * 初始化过程中，params（params）的解析
     * 例如webUrl，webTitle等参数的处理
     *
     * [用法]
     * @see com.lanravex.mmsdk.ui.view.WebPage#onParseParams()
     */
    protected void onParseParams() {
    }

    ////////////////  StepC，设置views  /////////////////

    /**
     * [对应动作]
     * 实现布局对应的控制
     *
     * [用法]
     * 子类中实现的设置涉及webView或其他的设置初始化
     * 属于这一步
     */
    abstract public void setupViews();

    ////////////////  StepD，    /////////////////
    ////////////////  绑定事件  /////////////////

    /**
     * [对应动作]
     * 覆写此函数可以给view设置一些监听器
     */
    abstract public void bindEvents();

    ////////////////  StepE，    /////////////////
    ////////////////  绑定运行过程中监听/回调等内容  /////////////////


    /**
     * [对应动作]
     * 在setupViews和bindEvents执行完毕之后进行监听相应的设置
     */
    public abstract void initListeners();


    ////////////////  对不同页面的设置  /////////////////

    public void onShow() {
    }

    public void onHide() {
    }

    public void onRefresh() {
    }

    public void onDismiss() {
    }

    //////////////  获取结果   /////////////////

    public View getRootView() {
        return rootView;
    }

}
