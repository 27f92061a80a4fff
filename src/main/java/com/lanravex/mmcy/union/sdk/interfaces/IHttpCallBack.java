package com.lanravex.mmcy.union.sdk.interfaces;

import org.json.JSONObject;

/**
 * The end of one HTTP exchange.
 */
public interface IHttpCallBack<T> {

    /**
     * T is the result type each request picks; json comes with it.
     */
    void httpFinished(T result, JSONObject json);
}
