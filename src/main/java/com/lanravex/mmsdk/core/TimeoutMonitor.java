/*
 * Times one request and reports it to the server when it runs too long; it also resends an error
 * record cached in SharedPreferences. The intended order is start, then stop, then checkTimeout,
 * which reports through request 208 when reporting is enabled and the duration reaches the
 * threshold. uploadCachedError sends the cached record through request 207. The threshold and the
 * enable flag are static, so they apply to every instance.
 */
package com.lanravex.mmsdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.lanravex.mmsdk.network.ApiCallback;
import com.lanravex.mmsdk.network.MMRequestHandler;
import com.lanravex.mmsdk.network.RequestManager;
import com.lanravex.mmsdk.network.RequestResult;
import com.lanravex.mmsdk.utils.MMLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeoutMonitor {
    private long startTime;
    private long endTime;
    private static int timeoutThreshold = 5000; // 超时阈值，默认 5 秒
    private static boolean reportEnabled = true; // 是否启用上报

    // 设置超时阈值
    public static void setTimeoutThreshold(int milliseconds) {
        // Zero is ignored and any other value is raised to at least 5000 ms: 3000 becomes 5000,
        // 8000 stays 8000, and a negative value becomes 5000.
        if (milliseconds == 0)
            return;
        timeoutThreshold = Math.max(milliseconds, 5000);
    }

    public static void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
    }

    // 启动计时器
    public void start() {
        startTime = System.currentTimeMillis();
    }

    // 超时上报
    public void checkTimeout(int actionType, String url, String requestBody) {
        // Math.abs keeps the duration non-negative even if stop ran before start.
        long duration = Math.abs(endTime - startTime);
        // A duration equal to the threshold is reported: 5000 against 5000 fails the < test.
        if (!reportEnabled || duration < timeoutThreshold) {
            return;
        }

        reportTimeout(endTime, actionType, url, requestBody, duration);
    }

    // 上传超时日志
    public void reportTimeout(long timeStamp, int actionType, String url, String requestBody, long duration) {
        HashMap<String, String> map = new HashMap<>();
        // The log type and the system type are fixed at "1" for timeout reports.
        map.put("logType", String.valueOf(1));
        map.put("uid", SdkContext.getInstance().getUserId());
        map.put("systemType", "1");
        JSONObject obj = new JSONObject();
        try {
            obj.put("actionType", actionType);
            obj.put("startTime", String.valueOf(startTime));
            obj.put("endTime", String.valueOf(timeStamp));
            obj.put("desc", "api接口耗时" + duration + "毫秒");
            obj.put("requestParam", requestBody);
        } catch (JSONException e) {
            // A JSON failure is only printed, so the content string may be missing the keys that
            // come after it.
            e.printStackTrace();
        }
        map.put("content", obj.toString());
        MMLog.log("请求超时的相关信息:" + obj.toString());
        RequestManager.getInstance().requestAsync(208, map, new ApiCallback() {
            @Override
            public void onResponse(HashMap<String, String> reqParams, RequestResult result, JSONObject extData) {
                // The response is only logged, whatever its result.
                MMLog.log("协议请求超时，上传服务器");
            }
        });
    }

    // 停止计时器
    public void stop() {
        endTime = System.currentTimeMillis();
    }

    // 上传缓存错误日志
    public void uploadCachedError() {
        // Needs a current activity, and reads the "exceptionInfo" entry of the private "errorInfo"
        // preferences.
        String errorInfo = SdkContext.getCurrentActivity().getApplication().getSharedPreferences("errorInfo", Context.MODE_PRIVATE).getString("exceptionInfo", "");
        if (!TextUtils.isEmpty(errorInfo)) {
            HashMap<String, String> map = null;
            try {
                JSONObject obj = new JSONObject(errorInfo);
                map = new HashMap<>();
                map.put("logType", obj.getString("logType"));
                map.put("uid", obj.getString("uid"));
                map.put("content", obj.getString("content"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The map is null only when the stored text is not parseable JSON, and then nothing is
            // sent.
            if (map != null) {
                RequestManager.getInstance().requestAsync(207, map, MMRequestHandler.getInstance());
            }
        }
    }
}
