/*
 * Runs one signed POST and turns its reply into a UnionResponseResult. The constructor merges the
 * device's public parameters with the caller's. startPostClient signs the sorted map and posts it
 * through UnionHttpUtils. On success it parses the body and reports the elapsed time to
 * UnionHttpManager; on failure it builds a fixed error result. The callback receives the result
 * plus the parsed JSON when there is one.
 */
package com.lanravex.mmcy.union.sdk.http;

import com.lanravex.mmcy.union.sdk.UnionContext;
import com.lanravex.mmcy.union.sdk.entity.UnionResponseResult;
import com.lanravex.mmcy.union.sdk.interfaces.IHttpCallBack;
import com.lanravex.mmcy.union.sdk.utils.EncryptUtils;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description: 单次请求客户端
 * @FileName: UnionHttpClient.java
 */
public class UnionHttpClient {

    private static final String TAG = "UnionHttpClient";
    public UnionHttpUtils httpClient;
    protected String requestUrl;

    // 请求参数
    private HashMap<String, String> requestParamMap;

    private Object extraParam;

    public UnionHttpClient(String requestUrl, HashMap<String, String> paramsMap, Object extraParam) {
        this.requestUrl = requestUrl;
        this.extraParam = extraParam;

        // 公共参数
        requestParamMap = getPublicRequestParams();

        // sdk参数
        if (paramsMap != null && !paramsMap.isEmpty()) {
            // putAll lets a caller key override a public parameter of the same name; a null or
            // empty map adds nothing.
            requestParamMap.putAll(paramsMap);
        }

        // 连接客户端
        httpClient = new UnionHttpUtils();
    }

    /**
     * 请求数据
     * 是否切换线程
     *
     * @param iHttpCallBack
     */
    public void startPostClient(Boolean isQiehu, final IHttpCallBack<UnionResponseResult> iHttpCallBack) {
        // 排序
        String sortMapToStr = SDKTools.sortMap(requestParamMap);
        // 计算签名
        try {
            // The sign is computed over the sorted string before it is added, so it never covers
            // itself; if hashing throws, the request goes out without a sign.
            String md5 = EncryptUtils.encrypt32byte(sortMapToStr);
            requestParamMap.put("sign", md5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("请求地址：" + requestUrl + "----" + "请求参数：" + requestParamMap.toString());

        final long apiRequestStartTime = System.currentTimeMillis();

        // 网络连接
        httpClient.httpPost(requestUrl, requestParamMap, "POST", isQiehu, new UnionHttpUtils.ReqCallBack() {
            @Override
            public void onReqSuccess(int code, String result) {
                LogUtils.e("httpPost成功线程id:" + Thread.currentThread().getId());
                LogUtils.e("请求地址为：" + requestUrl + "----" + "的返回结果：" + result);

                UnionResponseResult unionResult = new UnionResponseResult();
                unionResult.setErrorCode(code);
                unionResult.setRequestUrl(requestUrl);
                unionResult.setExtendData(extraParam);

                JSONObject jsonObj = null;
                // Replies from the pay callback path are not JSON-parsed: the raw body becomes the
                // data, the result counts as success and jsonObj stays null.
                if (requestUrl.contains("callback/ysdk/payCallback")) {
                    unionResult.setData(result);
                    unionResult.setSuc(true);
                } else {
                    try {
                        jsonObj = new JSONObject(result);
                        // getString and getBoolean throw when data, result or msg is missing, so
                        // such a reply ends as a failure with 数据异常, while jsonObj, already parsed,
                        // is still passed on.
                        String data = jsonObj.getString("data");
                        boolean isSuc = jsonObj.getBoolean("result");
                        String errorMsg = jsonObj.getString("msg");
                        unionResult.setSuc(isSuc);
                        if (isSuc) {
                            unionResult.setData(data);
                        } else {
                            unionResult.setErrorMsg(errorMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        unionResult.setSuc(false);
                        unionResult.setErrorMsg("数据异常");
                    }
                }
                // The callback runs first, so the duration measured from apiRequestStartTime also
                // includes the time spent in the callback.
                iHttpCallBack.httpFinished(unionResult, jsonObj);
                UnionHttpManager.getI().sendApiSpentTimeOutMsgToServer(requestUrl, apiRequestStartTime, new JSONObject(requestParamMap).toString());
            }

            @Override
            public void onReqFailed(int code, String errorMsg) {
                LogUtils.e("httpPost失败线程id:" + Thread.currentThread().getId());

                UnionResponseResult unionResult = new UnionResponseResult();
                unionResult.setRequestUrl(requestUrl);
                unionResult.setExtendData(extraParam);
                unionResult.setErrorMsg("网络请求失败,请稍后再试");
                unionResult.setErrorCode(code);
                unionResult.setSuc(false);
                iHttpCallBack.httpFinished(unionResult, null);
                LogUtils.e("请求地址为：" + requestUrl + "----" + "的返回结果：" + errorMsg);
            }
        });
    }

    // 当前客户端需要的公共参数
    public HashMap<String, String> getPublicRequestParams() {
        return UnionContext.getInstance().getDeviceInfo().getRequestPublicParams();
    }
}
