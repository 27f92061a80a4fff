/*
 * Looks up resource ids by name and type (id, layout, drawable, style, color) in the package of a
 * Context stored through setContext. Each lookup uses Resources.getIdentifier, which returns 0
 * when no resource of that name and type exists. setContext must run before any lookup, because
 * the static context starts as null.
 */
package com.lanravex.mmsdk.utils;

import android.content.Context;

public class ResourceIds {
    private static Context context = null;

    public static int getIdRes(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static void setContext(Context context) {
        ResourceIds.context = context;
    }

    public static int getLayoutRes(String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getDrawableRes(String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getStyleRes(String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getColorRes(String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }
}
