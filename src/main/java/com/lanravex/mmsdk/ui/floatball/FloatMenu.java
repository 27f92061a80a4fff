package com.lanravex.mmsdk.ui.floatball;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanravex.mmsdk.MMSDK;
import com.lanravex.mmsdk.model.MenuItem;
import com.lanravex.mmsdk.core.PageLauncher;
import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.utils.ResourceIds;
import com.lanravex.mmsdk.utils.ScreenScaler;

import java.util.ArrayList;

public class FloatMenu {
    public static MenuItem selectedItem;
    public static TextView selectedBadge;

    public static PopupWindow createMenuPopup(Context context, boolean isRightSide, int floatSize, int floatHeight) {
        LinearLayout menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.weight = 1.0f;
        menuLayout.setLayoutParams(params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            menuLayout.setBackground(ContextCompat.getDrawable(context, ResourceIds.getDrawableRes("mm_popupwindow_bg")));
        } else {
            menuLayout.setBackgroundResource(ResourceIds.getDrawableRes("mm_popupwindow_bg"));
        }
        menuLayout.addView(createMenuLayout(context, floatSize, floatHeight), params);
        if (isRightSide) {
            menuLayout.addView(createIconView(context, floatSize, floatHeight));
            menuLayout.setPadding((int) (floatSize * 0.2), 0, 0, 0);
        } else {
            menuLayout.addView(createIconView(context, floatSize, floatHeight), 0);
        }

        int pixel = 1;
        int length = (int) (pixel * ScreenScaler.getScale());
        if (length < 1) {
            length = 1;
        }
        ArrayList<MenuItem> menuItems = SdkContext.getInstance().getMenuItems();
        int menuItemWidth = (menuItems.size() + 1) * floatSize + (int) (floatSize * 0.2);
        menuItemWidth += (length) * (menuItems.size() - 1);
        return new PopupWindow(menuLayout, menuItemWidth, floatHeight);
    }

    private static View createIconView(Context context, int floatSize, int floatHeight) {
        ImageView iconView = new ImageView(context);
        iconView.setVisibility(View.INVISIBLE);
        String floatUrl = null;
        if (null != SdkContext.getInstance().getLaunchConfig()) {
            floatUrl = SdkContext.getInstance().getLaunchConfig().getFloatIconUrl();
        }
        if (!TextUtils.isEmpty(floatUrl) && !floatUrl.equals("null")) {
            try {
                Picasso.with(context).load(floatUrl).into(iconView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            iconView.setImageResource(ResourceIds.getDrawableRes("mm_float_loge"));
        }
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(floatSize, floatHeight);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iconView.setLayoutParams(iconParams);
        return iconView;
    }

    private static LinearLayout createMenuLayout(Context context, int floatSize, int floatHeight) {
        LinearLayout menuLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        menuLayout.setLayoutParams(params);
        final ArrayList<MenuItem> menuItems = SdkContext.getInstance().getMenuItems();
        for (int i = 0; i < menuItems.size(); i++) {
            final MenuItem item = menuItems.get(i);
            View menuItem = View.inflate(context, ResourceIds.getLayoutRes("mm_float_item"), null);

            TextView tv_temp = menuItem.findViewById(ResourceIds.getIdRes("tv_temp"));
            ViewGroup.LayoutParams temp_params = tv_temp.getLayoutParams();
            temp_params.width = floatSize;
            temp_params.height = floatHeight;
            tv_temp.setLayoutParams(temp_params);

            ImageView iconView = menuItem.findViewById(ResourceIds.getIdRes("iv_icon"));
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            iconParams.width = (int) (floatSize * 0.5);
            iconParams.height = (int) (floatHeight * 0.5);
            iconView.setLayoutParams(iconParams);

            TextView nameView = menuItem.findViewById(ResourceIds.getIdRes("tv_name"));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (20 * ScreenScaler.getScale()));

            final TextView badgeView = menuItem.findViewById(ResourceIds.getIdRes("tv_red"));
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (11 * ScreenScaler.getScale()));
            ScreenScaler.scaleViewSize(badgeView);
            //用于显示未读消息个数
            if (menuItems.get(i).getMsgCount() >= 1) {//有未读消息时显示红点
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.INVISIBLE);
            }

            try {
                Picasso.with(context).load(item.getUrl()).into(iconView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            nameView.setText(item.getTitle());
            menuLayout.addView(menuItem);

            if (i != menuItems.size() - 1) {
                TextView menuLine = new TextView(context);
                menuLine.setBackgroundResource(ResourceIds.getColorRes("mm_menu_item_line"));
                int pixel = 1;
                int length = (int) (pixel * ScreenScaler.getScale());
                if (length < 1) {
                    length = 1;
                }
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(length, floatHeight / 2);
                lineParams.gravity = Gravity.CENTER_VERTICAL;
                menuLine.setLayoutParams(lineParams);
                menuLayout.addView(menuLine);
            }

            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //当点击的时候保存选择的数据
                    selectedItem = item;
                    selectedBadge = badgeView;
                    MMSDK.getInstance().getMmFloatView().setMenuVisible(false);
                    PageLauncher.openMenuPage(item);
                }
            });
        }
        return menuLayout;
    }

}
