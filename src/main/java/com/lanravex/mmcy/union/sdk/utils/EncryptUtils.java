package com.lanravex.mmcy.union.sdk.utils;

import org.cocos2dx.lua.LuaInterface;

/**
 * The request signature: the 32 hex digit MD5 of a text.
 */
public class EncryptUtils {

    /**
     * The MD5 comes from the Lua bridge, so the cocos2d-x Lua classes must be present for this to
     * work.
     */
    public static String encrypt32byte(String text) throws Exception {
        return LuaInterface.getMD5(text);
    }
}
