/*
 * Implements every IActivityCallback event with an empty body, so a subclass overrides only the
 * events it needs. Because each body is empty, an override needs no call to super, and any event
 * not overridden simply does nothing.
 */
package com.lanravex.mmcy.union.sdk.impl;

import android.content.Intent;
import android.content.res.Configuration;

import com.lanravex.mmcy.union.sdk.interfaces.IActivityCallback;

/**
 * An activity callback that does nothing; subclasses override the events they need.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * The interface spells this onRequestPermissionResult, without the "s" of the Activity method,
     * so an override must use this spelling.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
