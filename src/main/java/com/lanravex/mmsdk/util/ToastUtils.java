/*
 * Shows short or long toasts with centered text, replacing any toast still showing. The static
 * block resolves the application context once, on first use of the class, so the SDK context must
 * be set up by then. Each toast is built and shown on the UI thread through the current activity.
 */
package com.lanravex.mmsdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravex.mmsdk.core.SdkContext;

public class ToastUtils {
    private static Toast toast;
    private static Context context;
    static {
    	SdkContext.getInstance();
    	context = SdkContext.getAppContext();
    }

    public static void show(CharSequence message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    private static void showToast(final CharSequence message, final int duration) {
    	SdkContext.getCurrentActivity().runOnUiThread(new Runnable() {
    	    @Override
    	    public void run() {
    	        if (toast == null) {
    	            toast = Toast.makeText(context, message, duration);
    	        } else {
    	            // The previous toast is cancelled before a new one is made, so a new message
    	            // replaces it instead of waiting behind it.
    	            toast.cancel();
    	            toast = Toast.makeText(context, message, duration);
    	        }
    	        // Uses the platform's own message view id; if the toast view has no such view, the
    	        // text keeps its default alignment.
    	        final int MESSAGE_ID = Resources.getSystem().getIdentifier("message", "id", "android");
    	        TextView textView = (TextView) toast.getView().findViewById(MESSAGE_ID);
    	        if(textView != null) {
    	          textView.setGravity(Gravity.CENTER);
    	        }
    	        toast.show();
    	    }
    	});
    }

    public static void showLong(CharSequence message) {
        showToast(message, Toast.LENGTH_LONG);
    }
}
