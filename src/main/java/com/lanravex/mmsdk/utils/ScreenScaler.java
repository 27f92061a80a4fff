/*
 * Adapts views designed for a 720x1280 reference screen to the device by multiplying sizes,
 * margins, padding and text size by one shared factor. initScale computes that factor from
 * DeviceInfo's screen size, matching the reference to the current orientation and taking the
 * smaller of the two axis ratios so that scaled layouts fit in both directions. Until initScale
 * has set it, scale is 0, and every method here shrinks values to 0. The scale* methods multiply
 * the values already on the view, so applying one twice compounds the factor, while setViewSize
 * and setViewMargins scale the reference values they are given.
 */
package com.lanravex.mmsdk.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 该类主要用于作屏幕适配，从1280*720适配到其它屏幕。
 */
public class ScreenScaler {

    /**
     * 0 means not yet computed; initScale uses it as a guard, so the factor stays fixed once a
     * call has set a nonzero value.
     */
    static float scale = 0;
    static float widthRatio = 0;
    static float heightRatio = 0;

    public static float getScale(){
        return scale;
    }

    /**
     * 调整视图的尺寸
     *
     * @param v
     *      视图
     */
    public static void scaleViewSize(View v){
        scaleViewDimensions(v, true,true);
    }

    /**
     * 设置视图的尺寸
     *
     * @param v
     *      视图
     * @param width
     *      宽
     * @param height
     *      高
     */
    public static void setViewSize(View v,int width,int height){
        // width and height are in reference-screen pixels, and the product is truncated toward
        // zero, e.g. 100 at scale 1.5 gives 150 and 101 at 0.75 gives 75.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = (int)(width * scale);
        lp.height = (int)(height * scale);
        v.setLayoutParams(lp);
    }

    public static void setViewMargins(View v,int left,int right,int top,int bottom){

        // Margins are set only for LinearLayout, FrameLayout and RelativeLayout parents; for any
        // other parent, or a view without one, nothing changes. The arguments come in left, right,
        // top, bottom order.
        ViewParent parent = v.getParent();

        if(parent instanceof LinearLayout){
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();

            lp.leftMargin = (int)(left * scale);
            lp.rightMargin = (int)(right * scale);
            lp.topMargin = (int)(top * scale);
            lp.bottomMargin = (int)(bottom * scale);

            v.setLayoutParams(lp);
        }else if(parent instanceof FrameLayout){
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();

            lp.leftMargin = (int)(left * scale);
            lp.rightMargin = (int)(right * scale);
            lp.topMargin = (int)(top * scale);
            lp.bottomMargin = (int)(bottom * scale);

            v.setLayoutParams(lp);
        }else if(parent instanceof RelativeLayout){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();

            lp.leftMargin = (int)(left * scale);
            lp.rightMargin = (int)(right * scale);
            lp.topMargin = (int)(top * scale);
            lp.bottomMargin = (int)(bottom * scale);

            v.setLayoutParams(lp);
        }

    }

    /**
     * 调整视图的尺寸，针对设定了直接具体大小的情况
     *
     * @param v
     *      视图
     * @param adjustWidth
     *      是否调整宽度[true/false]
     * @param adjustHeight
     *       是否调整高度[true/false]
     */
    public static void scaleViewDimensions(View v,boolean adjustWidth,boolean adjustHeight){
            // Scales the size already in the layout params, so it is meant for views whose width
            // or height is a fixed pixel value.
            ViewGroup.LayoutParams lp = v.getLayoutParams();

        if(adjustWidth){
            lp.width = (int)(lp.width * scale);
        }

        if(adjustHeight){
            lp.height = (int)(lp.height * scale);
        }

        v.setLayoutParams(lp);

    }

    /**
     * 调整视图的间距
     *
     * @param v
     *      视图
     * @param adjustLeftMargin
     *      调整左边间距
     * @param adjustRightMargin
     *      调整右边间距
     * @param adjustTopMargin
     *      调整上边间距
     * @param adjustBottomMargin
     *      调整底部间距
     */
    public static void scaleViewMargins(View v,boolean adjustLeftMargin,boolean adjustRightMargin,boolean adjustTopMargin,boolean adjustBottomMargin){

        // Same parent check as setViewMargins, but each selected margin is scaled from its current
        // value.
        ViewParent parent = v.getParent();

        if(parent instanceof LinearLayout){
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();

            if(adjustLeftMargin){
                lp.leftMargin = (int)(lp.leftMargin * scale);
            }

            if(adjustRightMargin){
                lp.rightMargin = (int)(lp.rightMargin * scale);
            }

            if(adjustTopMargin){
                lp.topMargin = (int)(lp.topMargin * scale);
            }

            if(adjustBottomMargin){
                lp.bottomMargin = (int)(lp.bottomMargin * scale);
            }

            v.setLayoutParams(lp);

        }else if(parent instanceof FrameLayout){
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();

            if(adjustLeftMargin){
                lp.leftMargin = (int)(lp.leftMargin * scale);
            }

            if(adjustRightMargin){
                lp.rightMargin = (int)(lp.rightMargin * scale);
            }

            if(adjustTopMargin){
                lp.topMargin = (int)(lp.topMargin * scale);
            }

            if(adjustBottomMargin){
                lp.bottomMargin = (int)(lp.bottomMargin * scale);
            }

            v.setLayoutParams(lp);

        }else if(parent instanceof RelativeLayout){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();

            if(adjustLeftMargin){
                lp.leftMargin = (int)(lp.leftMargin * scale);
            }

            if(adjustRightMargin){
                lp.rightMargin = (int)(lp.rightMargin * scale);
            }

            if(adjustTopMargin){
                lp.topMargin = (int)(lp.topMargin * scale);
            }

            if(adjustBottomMargin){
                lp.bottomMargin = (int)(lp.bottomMargin * scale);
            }

            v.setLayoutParams(lp);
        }

    }

    /**
     * 初始化屏幕比例
     */
    public static void initScale() {
        // If DeviceInfo reports zero sizes, both ratios are 0, scale stays 0, and a later call
        // tries again.
        if (scale == 0) {
            int deviceWidth = DeviceInfo.getInstance().getScreenWidth();
            int deviceHeight = DeviceInfo.getInstance().getScreenHeight();

            //判断横竖屏
            //竖屏的情况下
            if (deviceHeight > deviceWidth) {
                // Portrait compares against 720 wide by 1280 high; a square screen takes the
                // landscape branch.
                widthRatio = (float) (deviceWidth/720.0);
                heightRatio = (float) (deviceHeight / 1280.0);
            }
            //横屏的情况
            else {
                widthRatio = (float) (deviceWidth / 1280.0);
                heightRatio = (float) (deviceHeight/720.0);
            }

            // The smaller ratio wins. A 1080x2340 portrait screen gives 1.5 and about 1.83, so
            // scale is 1.5; a 2400x1080 landscape screen gives 1.875 and 1.5, so scale is 1.5.
            if (widthRatio > heightRatio) {
                scale = heightRatio;
            } else {
                scale = widthRatio;
            }
        }
    }

    /**
     * 调整所有的间距
     *
     * @param v
     *      视图
     */
    public static void scaleAllMargins(View v){
        scaleViewMargins(v,true,true,true,true);
    }

    /**
     * 调整内部间距
     *
     * @param v
     *      视图
     * @param adjustLeftPadding
     *      调整左边
     * @param adjustRightPadding
     *      调整右边
     * @param adjustTopPadding
     *      调整顶部
     * @param adjustBottomPadding
     *      调整底部
     */
    public static void scaleViewPadding(View v,boolean adjustLeftPadding,boolean adjustRightPadding,boolean adjustTopPadding,boolean adjustBottomPadding){
        int leftPadding = v.getPaddingLeft();
        int rightPadding = v.getPaddingRight();
        int topPadding = v.getPaddingTop();
        int bottomPadding = v.getPaddingBottom();

        if(adjustLeftPadding){
            // The compound assignment converts the float product back to int by truncation, e.g. a
            // padding of 15 at scale 1.5 becomes 22.
            leftPadding *= scale;
        }

        if(adjustRightPadding){
            rightPadding *= scale;
        }

        if(adjustTopPadding){
            topPadding *= scale;
        }

        if(adjustBottomPadding){
            bottomPadding *= scale;
        }

        // setPadding takes left, top, right, bottom, unlike this method's left, right, top, bottom
        // parameters.
        v.setPadding(leftPadding,topPadding,rightPadding,bottomPadding);
    }

    /**
     * 调整所有的内部间距
     *
     * @param v
     *      视图
     */
    public static void scaleAllPadding(View v){
        scaleViewPadding(v,true,true,true,true);
    }


    /**
     * 调整字体大小
     *
     * @param v
     *      视图
     */
    public static void scaleTextSize(View v){
        // Views that are not a TextView or one of its subclasses are left unchanged.
        if(v instanceof TextView){
            TextView tv = (TextView)v;
            // getTextSize returns pixels, so the new size is set in COMPLEX_UNIT_PX to avoid a
            // second density conversion; both orientation branches apply the same factor.
            float fontSize = tv.getTextSize();

            int deviceHeight = DeviceInfo.getInstance().getScreenHeight();
               int deviceWidth = DeviceInfo.getInstance().getScreenWidth();

            if(deviceHeight > deviceWidth){
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize * scale);
            }else{
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize * scale);
            }
        }
    }

}
