package com.lanravex.mmcy.union.sdk.interfaces;

import com.lanravex.mmcy.union.sdk.entity.UnionResponseResult;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The answer to one union server request.
 */
public interface IRequestCallBack {

    /**
     * paramsMap holds the request's parameters, so one callback can tell requests apart.
     */
    void onReqFinished(HashMap<String, String> paramsMap, UnionResponseResult result, JSONObject json);
}
