/*
 * Scales views laid out for a 720x1280 design (1280x720 in landscape) to the real screen with one
 * shared factor. initScale computes that factor once from DeviceInfo's screen size. The other
 * methods multiply layout sizes, margins, padding or text size by it, taking either values passed
 * in or the view's current values. scale is 0 until initScale runs, so calling any of them first
 * collapses the affected values to 0.
 */
package com.lanravex.mmsdk.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravex.mmsdk.utils.DeviceInfo;

public class ViewScaler {
    /**
     * Shared by every method, set once by initScale and never reset.
     */
    static float scale = 0f;
    static float widthScale = 0f;
    static float heightScale = 0f;

    public static float getScale() {
        return scale;
    }

    public static void scaleViewSize(View view) {
        scaleViewDimensions(view, true, true);
    }

    /**
     * width and height are design pixels, and the product is truncated, so 101 at scale 1.5 gives
     * 151.
     */
    public static void setScaledSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (width * scale);
        params.height = (int) (height * scale);
        view.setLayoutParams(params);
    }

    public static void setScaledMargins (View view, int left, int right, int top, int bottom) {
        // The LayoutParams class follows the parent type; a parent that is not a LinearLayout,
        // FrameLayout or RelativeLayout leaves the margins untouched, and a subclass matches the
        // first branch its class extends.
        ViewParent parent = view.getParent();
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin = (int) (left * scale);
            params.rightMargin = (int) (right * scale);
            params.topMargin = (int) (top * scale);
            params.bottomMargin = (int) (bottom * scale);
            view.setLayoutParams(params);
        }
        else if (parent instanceof FrameLayout){
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin = (int) (left * scale);
            params.rightMargin = (int) (right * scale);
            params.topMargin = (int) (top * scale);
            params.bottomMargin = (int) (bottom * scale);
            view.setLayoutParams(params);
        }
        else if (parent instanceof RelativeLayout){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin = (int) (left * scale);
            params.rightMargin = (int) (right * scale);
            params.topMargin = (int) (top * scale);
            params.bottomMargin = (int) (bottom * scale);
            view.setLayoutParams(params);
        }
    }

    /**
     * Multiplies the current values, so each view must be scaled only once: a second call scales
     * again, e.g. 100 becomes 150 and then 225 at 1.5. The layout params should hold pixel sizes,
     * since MATCH_PARENT and WRAP_CONTENT are negative constants that would be multiplied too.
     */
    public static void scaleViewDimensions(View view, boolean scaleWidth, boolean scaleHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (scaleWidth) {
            params.width = (int) (params.width * scale);
        }
        if (scaleHeight) {
            params.height = (int) (params.height * scale);
        }
        view.setLayoutParams(params);
    }

    /**
     * Margins are scaled in place with the same parent-type dispatch as setScaledMargins, and
     * repeat calls compound as in scaleViewDimensions.
     */
    public static void scaleMargins(View view, boolean scaleLeft, boolean scaleRight, boolean scaleTop, boolean scaleBottom) {
        ViewParent parent = view.getParent();
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (scaleLeft) {
                params.leftMargin = (int) (params.leftMargin * scale);
            }
            if (scaleRight) {
                params.rightMargin = (int) (params.rightMargin * scale);
            }
            if (scaleTop) {
                params.topMargin = (int) (params.topMargin * scale);
            }
            if (scaleBottom) {
                params.bottomMargin = (int) (params.bottomMargin * scale);
            }
            view.setLayoutParams(params);
        }
        else if (parent instanceof FrameLayout){
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (scaleLeft) {
                params.leftMargin = (int) (params.leftMargin * scale);
            }
            if (scaleRight) {
                params.rightMargin = (int) (params.rightMargin * scale);
            }
            if (scaleTop) {
                params.topMargin = (int) (params.topMargin * scale);
            }
            if (scaleBottom) {
                params.bottomMargin = (int) (params.bottomMargin * scale);
            }
            view.setLayoutParams(params);
        }
        else if (parent instanceof RelativeLayout){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (scaleLeft) {
                params.leftMargin = (int) (params.leftMargin * scale);
            }
            if (scaleRight) {
                params.rightMargin = (int) (params.rightMargin * scale);
            }
            if (scaleTop) {
                params.topMargin = (int) (params.topMargin * scale);
            }
            if (scaleBottom) {
                params.bottomMargin = (int) (params.bottomMargin * scale);
            }
            view.setLayoutParams(params);
        }
    }

    public static void initScale() {
        // The zero check makes this run once; a screen whose height exceeds its width counts as
        // portrait and is compared with 720x1280, any other with 1280x720.
        if (scale == 0f) {
            int screenWidth = DeviceInfo.getInstance().getScreenWidth();
            int screenHeight = DeviceInfo.getInstance().getScreenHeight();
            if (screenHeight > screenWidth) {
                widthScale = (float) (screenWidth / 720.0);
                heightScale = (float) (screenHeight / 1280.0);
            } else {
                widthScale = (float) (screenWidth / 1280.0);
                heightScale = (float) (screenHeight / 720.0);
            }
            // The smaller ratio wins so the design fits both dimensions; for example a 1080x2340
            // portrait screen gives 1.5 for width and about 1.83 for height, so scale is 1.5.
            if (widthScale > heightScale) {
                scale = heightScale;
            } else {
                scale = widthScale;
            }
        }
    }

    public static void scaleViewMargins(View view) {
        scaleMargins(view, true, true, true, true);
    }

    /**
     * Parameters come in left, right, top, bottom order, but View.setPadding takes left, top,
     * right, bottom, which the final call follows.
     */
    public static void scalePadding(View view, boolean scaleLeft, boolean scaleRight, boolean scaleTop, boolean scaleBottom) {
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        if (scaleLeft) {
            paddingLeft = (int) (paddingLeft * scale);
        }
        if (scaleRight) {
            paddingRight = (int) (paddingRight * scale);
        }
        if (scaleTop) {
            paddingTop = (int) (paddingTop * scale);
        }
        if (scaleBottom) {
            paddingBottom = (int) (paddingBottom * scale);
        }
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void scaleViewPadding(View view) {
        scalePadding(view, true, true, true, true);
    }

    public static void scaleTextSize(View view) {
        if (view instanceof TextView) {
            // getTextSize reports pixels, and writing the result back in COMPLEX_UNIT_PX avoids a
            // second density conversion, so 30px at scale 1.5 becomes 45px; views that are not
            // TextViews or subclasses of it are ignored.
            float textSize = ((TextView)view).getTextSize();
            if (DeviceInfo.getInstance().getScreenHeight() > DeviceInfo.getInstance().getScreenWidth()) {
                ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
            } else {
                ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
            }
        }
    }
}
