/*
 * Wraps a JSONObject so that reads never throw and writes can be chained. Each getter goes to the
 * matching opt method of org.json, which also coerces values, for example "12" to 12 for getInt.
 * getJSONObject also accepts a nested object stored as JSON text and never returns null.
 */
package com.lanravex.mmsdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject 的包装: 取值不抛异常, 缺少的键得到 ""、0、false 或 null; put 可链式调用
 */
public class JsonParams {
    /**
     * Holds the caller's object itself, so put changes the JSONObject that was passed in.
     */
    private final JSONObject json;

    public JsonParams(JSONObject json) {
        this.json = json;
    }

    /**
     * A key or value that JSONObject rejects is logged and skipped, and the chain goes on.
     */
    public JsonParams put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
        return this;
    }

    public JSONObject toJson() {
        return json;
    }

    /**
     * Returns the same object as toJson.
     */
    public JSONObject build() {
        return json;
    }

    public String getString(String key) {
        return json.optString(key, "");
    }

    public String optString(String key, String fallback) {
        return json.optString(key, fallback);
    }

    /**
     * Gives 0 for a missing key or a non-numeric value.
     */
    public int getInt(String key) {
        return json.optInt(key);
    }

    public long getLong(String key) {
        return json.optLong(key);
    }

    public boolean getBoolean(String key) {
        return json.optBoolean(key);
    }

    public Object opt(String key) {
        return json.opt(key);
    }

    /**
     * Gives null when the key is missing or its value is not an array.
     */
    public JSONArray getJsonArray(String key) {
        return json.optJSONArray(key);
    }

    public JSONArray getJSONArray(String key) {
        return getJsonArray(key);
    }

    /**
     * 值可以是对象, 也可以是内容为 JSON 的字符串
     */
    public JSONObject getJSONObject(String key) {
        // Example: {"a":"{\"b\":1}"} gives an object with b=1. A missing key falls back to the
        // text "{}" and so to an empty object.
        JSONObject obj = json.optJSONObject(key);
        if (obj == null) {
            try {
                obj = new JSONObject(json.optString(key, "{}"));
            } catch (JSONException e) {
                // Text that is not a JSON object, such as "abc", also gives an empty object.
                obj = new JSONObject();
            }
        }
        return obj;
    }

    public JsonParams getParams(String key) {
        return new JsonParams(getJSONObject(key));
    }
}
