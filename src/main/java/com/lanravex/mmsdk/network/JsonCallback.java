/*
 * Generic callback taking a result plus the response JSON it came from, possibly null.
 */
package com.lanravex.mmsdk.network;

import org.json.JSONObject;

public interface JsonCallback<T>
{
    void onResult(T result, JSONObject originalJson);
}
