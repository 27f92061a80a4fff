/*
 * Reads and writes the union SDK's settings in the private preferences file "union_sdk". Each
 * instance opens the file through the current activity, or through the application when there is
 * no activity. Reads return fixed defaults for missing keys, and saves are applied in the
 * background.
 */
package com.lanravex.mmcy.union.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanravex.mmcy.union.sdk.UnionSDK;

/**
 * The union SDK's stored settings, in the preferences of the current activity's application.
 */
public class SharePreferenceUtils {
    private static final String NAME = "union_sdk";
    private final SharedPreferences preferences;

    public SharePreferenceUtils() {
        Context context = UnionSDK.getInstance().getContext();
        // Early calls can come before an activity is set, and the application context opens the
        // same per-app preferences file.
        if (context == null) {
            context = UnionSDK.getInstance().getApplication();
        }
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Missing keys read as "" here, false in getBoolean and -1 in getInt, so callers cannot
        // tell a stored default from no value.
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /** -1 when nothing is stored. */
    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public void save(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk asynchronously, without
        // reporting errors.
        preferences.edit().putString(key, value).apply();
    }

    public void save(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void save(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void saveCsdkVersion(String key, String version) {
        save(key, version);
    }
}
