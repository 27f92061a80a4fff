/*
 * Callback for an extended call: a result map, or a failure message.
 */
package com.lanravex.mmsdk.publicapi.interfaces;

import java.util.HashMap;

public interface ExtendCallBack {
    void onSuccess(HashMap<String, String> result);

    void onFailure(String msg);
}
