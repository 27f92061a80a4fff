/*
 * Shows and hides one loading dialog for the whole app: a spinning image with an optional message,
 * kept in a static field so each showLoading call first closes the previous dialog. showLoading
 * inflates and scales the layout, starts the rotation and shows a dialog that neither touch nor
 * back can cancel, and dismissLoading closes the held dialog on the current activity's UI thread.
 */
package com.lanravex.mmsdk.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.utils.AppUtils;
import com.lanravex.mmsdk.utils.SdkLog;
import com.lanravex.mmsdk.utils.ResourceIds;
import com.lanravex.mmsdk.utils.ScreenScaler;

public class LoadingDialog extends Dialog
{
    private static LoadingDialog instance;

    public LoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Uses the current activity and an empty message, which picks the compact fixed-size layout
     * below.
     */
    public static void showLoading(){
        showLoading(SdkContext.getCurrentActivity(), "");
    }

    public static void showLoading(final Context context, String msg) {

        // When this returns true nothing is shown and a dialog already open stays as it is.
        if (AppUtils.shouldSkipDialog()) {
            return;
        }
        if (instance != null) {
            try {
                instance.dismiss();
            } catch (Exception e) {
            }
            instance = null;
        }
        instance = new LoadingDialog(context, ResourceIds.getStyleRes("MMDialogStyle"));
        instance.getWindow().setDimAmount(0.0f);
        instance.setCanceledOnTouchOutside(false);

        View contentView = View.inflate(context, ResourceIds.getLayoutRes("mm_wait_progress"), null);
        View superView = contentView.findViewById(ResourceIds.getIdRes("ll_super"));
        ScreenScaler.scaleViewSize(superView);
        TextView tv = contentView.findViewById(ResourceIds.getIdRes("loading_tv"));
        ImageView im = contentView.findViewById(ResourceIds.getIdRes("im_wait"));
        ScreenScaler.scaleViewSize(im);
        ScreenScaler.scaleAllMargins(im);
        // With a message the text is scaled and shown; without one the box is set to 100 by 100
        // and the image to 80 by 80.
        if (!TextUtils.isEmpty(msg)) {
            ScreenScaler.scaleAllMargins(tv);
            ScreenScaler.scaleTextSize(tv);
            tv.setText(msg);
            tv.setVisibility(View.VISIBLE);
        } else {
            ScreenScaler.setViewSize(superView, 100, 100);
            ScreenScaler.setViewMargins(im, 0, 0, 10, 0);
            ScreenScaler.setViewSize(im, 80, 80);
        }

        // One full turn every 700 ms about the image's own centre; the huge repeat count keeps it
        // spinning, in practice without end.
        RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                0.5F);
        ra.setFillAfter(true);
        ra.setDuration(700L);
        ra.setRepeatCount(999999999);
        ra.setInterpolator(new LinearInterpolator());

        im.startAnimation(ra);
        try {
            instance.setContentView(contentView);
            if (instance != null ) {
                instance.setCancelable(false);
                instance.show();
            }
        } catch (Exception e) {
            SdkLog.logException(e);
        }

    }

    public static void dismissLoading() {
        // With no current activity nothing happens and the field keeps its dialog. The runnable
        // reads the field when it runs, so it closes whichever dialog is held at that moment.
        if (SdkContext.getCurrentActivity() != null && instance != null) {

            SdkContext.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        instance.dismiss();
                    } catch (Exception e) {
                        SdkLog.logException(e);
                    }
                    instance = null;
                }
            });


        }
    }
}
