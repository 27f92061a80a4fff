/*
 * Keeps SdkContext's current activity up to date by listening to the application's activity
 * lifecycle. init registers this listener once, through the first activity it gets. After that,
 * every activity that resumes becomes the current one, so the most recently resumed activity is
 * current. The other lifecycle events are received but ignored.
 */
package com.lanravex.mmsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lanravex.mmsdk.core.SdkContext;

/**
 * 跟踪当前界面: 游戏的 Activity 重建或回到前台后, SdkContext 的当前 Activity 随之更新
 */
public class ActivityHelper implements Application.ActivityLifecycleCallbacks {
    private static ActivityHelper instance;
    private Application application;

    public static ActivityHelper getInstance() {
        if (instance == null) {
            instance = new ActivityHelper();
        }
        return instance;
    }

    public void init(Activity activity) {
        // The application field also marks registration. Later calls to init, with any activity,
        // do nothing, so the listener is never registered twice.
        if (application == null) {
            application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume runs after both a fresh start and a return to the foreground, so the current
        // activity follows either case.
        SdkContext.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
