/*
 * Parses the launch configuration through the JsonParams wrapper. It also saves a non-empty
 * resource version into the "MMSDK" preferences of the current activity, which must therefore be
 * set. The JSON keys are read exactly as written here, so they must match the server's field names
 * letter for letter.
 */
package com.lanravex.mmsdk.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.utils.JsonFactory;
import com.lanravex.mmsdk.utils.JsonParams;

import java.util.ArrayList;

import org.json.JSONObject;

public class SdkConfig extends BaseModel {
    private int fastLogin;
    private int showDock;
    private ArrayList<MenuItem> menuItems;

    private String floatIconUrl;
    private String sourceUrl;
    private String sourceMd5;
    private String sourceVersion;
    private boolean logUploadEnabled;
    /**
     * 10000 ms default, kept when the server sends no usable "uploadLogTimeout".
     */
    private int logUploadTimeout = 10 * 1000; // 日志上传超时

    public int getFastLogin() {
        return fastLogin;
    }

    public void parseJson(JSONObject jsonInfo) {
        JsonParams jsonParams = JsonFactory.wrap(jsonInfo);
        fastLogin = jsonParams.getInt("isFastLogin");
        showDock = jsonParams.getInt("isShowDock");
        menuItems = MenuItem.parseList(jsonParams.getJsonArray("menuList"));
        floatIconUrl = jsonParams.getString("floatIconUrl");
        sourceUrl = jsonParams.getString("souceUrl");
        sourceMd5 = jsonParams.getString("souceMd5");
        sourceVersion = jsonParams.getString("souceVer");
        // Only the exact string "1" enables log upload; any other value, including a missing one,
        // disables it.
        logUploadEnabled = "1".equals(jsonParams.getString("uploadLogSwitch"));
        String timeoutSeconds = jsonParams.getString("uploadLogTimeout");
        if (!TextUtils.isEmpty(timeoutSeconds) && !"null".equals(timeoutSeconds)) {
            // The server sends seconds and this stores milliseconds, so "15" becomes 15000.
            // Without a usable value the field keeps its default of 10 seconds.
            logUploadTimeout = Integer.parseInt(timeoutSeconds) * 1000;
        }

        // 存储资源版本
        if (!TextUtils.isEmpty(sourceVersion)) {
            SharedPreferences sp = SdkContext.getCurrentActivity().getSharedPreferences("MMSDK", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("souceVer", sourceVersion);
            // commit writes to disk synchronously, on the thread that is parsing.
            editor.commit();
        }
    }

    public String getFloatIconUrl() {
        return floatIconUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getSourceMd5() {
        return sourceMd5;
    }

    public int getLogUploadTimeout() {
        return logUploadTimeout;
    }

    public boolean isLogUploadEnabled() {
        return logUploadEnabled;
    }

    public int getShowDock() {
        return showDock;
    }
}
