/*
 * Looks up Android resource identifiers by name in the package of a context stored once through
 * setContext. Each getter calls Resources.getIdentifier with a fixed resource type, which returns
 * 0 when no resource of that name exists. setContext must run first, or the getters throw
 * NullPointerException on the null context.
 */
package com.lanravex.mmsdk.util;

import android.content.Context;

public class ResourceIds {
    private static Context appContext = null;

    //获取控件
    public static int getIdResId(String idName){
        return appContext.getResources().getIdentifier(idName, "id",appContext.getPackageName());
    }
    static public void setContext(Context context) {
        appContext = context;
    }

    //获取布局文件
    public static int getLayoutResId(String idName){
        return appContext.getResources().getIdentifier(idName, "layout",appContext.getPackageName());
    }

    //获取图片
    public static int getDrawableResId(String idName){
        return appContext.getResources().getIdentifier(idName, "drawable",appContext.getPackageName());
    }

    //获取主题
    public static int getStyleResId(String idName){
        return appContext.getResources().getIdentifier(idName, "style",appContext.getPackageName());
    }

    //获取颜色
    public static int getColorResId(String idName){
        return appContext.getResources().getIdentifier(idName, "color",appContext.getPackageName());
    }
}
