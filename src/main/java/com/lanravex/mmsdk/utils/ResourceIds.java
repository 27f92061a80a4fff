package com.lanravex.mmsdk.utils;

import android.content.Context;

public class ResourceIds {
    private static Context context = null;

    public static int getIdRes(String str) {
        return context.getResources().getIdentifier(str, "id", context.getPackageName());
    }

    public static void setContext(Context context2) {
        context = context2;
    }

    public static int getLayoutRes(String str) {
        return context.getResources().getIdentifier(str, "layout", context.getPackageName());
    }

    public static int getDrawableRes(String str) {
        return context.getResources().getIdentifier(str, "drawable", context.getPackageName());
    }

    public static int getStyleRes(String str) {
        return context.getResources().getIdentifier(str, "style", context.getPackageName());
    }

    public static int getColorRes(String str) {
        return context.getResources().getIdentifier(str, "color", context.getPackageName());
    }
}
