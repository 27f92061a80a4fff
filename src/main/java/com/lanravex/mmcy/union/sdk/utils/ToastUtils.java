/*
 * Shows a long toast by posting it to the main looper, so callers on any thread can use it.
 */
package com.lanravex.mmcy.union.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Long toasts, shown on the main thread whatever thread asks.
 */
public class ToastUtils {

    public static void ToastLong(final Context context, final String msg) {
        // A fresh Handler on the main looper runs the toast there, which works even from threads
        // that have no Looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
