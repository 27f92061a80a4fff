/*
 * Builds a title bar from an inflated layout with a title text, a left and a right icon and a
 * divider line, scaling each child for the screen once in the constructor. The public setters then
 * only forward text, visibility and click listeners to those children.
 */
package com.lanravex.mmsdk.ui.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravex.mmsdk.utils.ResourceIds;
import com.lanravex.mmsdk.utils.ScreenScaler;

public class MMTitleBarView extends LinearLayout
{

    private TextView titleView;
    private ImageView leftIcon;
    private ImageView rightIcon;

    public MMTitleBarView(Context context) {
        this(context, null);
    }

    public MMTitleBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as the root attaches the layout's children to this bar, so the views
        // found below are its own children; the layout must contain every id looked up here or the
        // setters throw a NullPointerException.
        View view = LayoutInflater.from(context).inflate(ResourceIds.getLayoutRes("mm_title_bar"), this);
        titleView = view.findViewById(ResourceIds.getIdRes("tv_title"));
        ScreenScaler.scaleTextSize(titleView);
        ScreenScaler.scaleViewDimensions(titleView, true, false);

        leftIcon = view.findViewById(ResourceIds.getIdRes("im_left"));
        ScreenScaler.scaleViewSize(leftIcon);
        ScreenScaler.scaleAllMargins(leftIcon);
        ScreenScaler.scaleAllPadding(leftIcon);

        rightIcon = view.findViewById(ResourceIds.getIdRes("im_right"));
        ScreenScaler.scaleViewSize(rightIcon);
        ScreenScaler.scaleAllMargins(rightIcon);
        ScreenScaler.scaleAllPadding(rightIcon);

        TextView line = view.findViewById(ResourceIds.getIdRes("tv_line"));
        ScreenScaler.scaleViewDimensions(line, false, true);
        ScreenScaler.scaleAllMargins(line);
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setLeftIconVisibility(int visibility){
        leftIcon.setVisibility(visibility);
    }

    public void setOnClickLeftIconListener(OnClickListener l){
        leftIcon.setOnClickListener(l);
    }

    public void setOnClickRightIconListener(OnClickListener l){
        rightIcon.setOnClickListener(l);
    }

    public void setRightIconVisibility(int visibility){
        rightIcon.setVisibility(visibility);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

}
