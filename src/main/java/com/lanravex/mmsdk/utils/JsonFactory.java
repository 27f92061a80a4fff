/*
 * Wraps either a new empty JSONObject or a given one in a JsonParams.
 */
package com.lanravex.mmsdk.utils;

import org.json.JSONObject;

public class JsonFactory {
    public static JsonParams createEmpty() {
        return new JsonParams(new JSONObject());
    }

    public static JsonParams wrap(JSONObject object) {
        return new JsonParams(object);
    }
}
