/*
 * Stores and reads a flat string map in a named private SharedPreferences file.
 */
package com.lanravex.mmsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 以 SharedPreferences 保存一组字符串
 */
public class PrefStore {

    public static void save(Context context, String name, HashMap<String, String> values) {
        // Only adds or overwrites keys. Keys absent from the map stay in the file. apply writes to
        // disk asynchronously.
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public static HashMap<String, String> load(Context context, String name) {
        HashMap<String, String> values = new HashMap<>();
        // Values of any stored type become text through String.valueOf, so an int 5 becomes "5".
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return values;
    }
}
