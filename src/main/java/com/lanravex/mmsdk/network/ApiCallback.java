/*
 * Receives a request's own parameters, its result and the response JSON, or null.
 */
package com.lanravex.mmsdk.network;

import java.util.HashMap;

import org.json.JSONObject;

public interface ApiCallback
{
	void onResponse(HashMap<String, String> reqParams, RequestResult result, JSONObject originalJson);
}
