package com.lanravex.mmcy.union.sdk.interfaces;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The host activity's lifecycle and results, handed on by UnionSDK to each registered callback.
 */
public interface IActivityCallback {

    /**
     * Implementations that need only a few events can extend ActivityCallbackAdapter.
     */
    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onRestart();

    void onBackPressed();

    void onNewIntent(Intent newIntent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
