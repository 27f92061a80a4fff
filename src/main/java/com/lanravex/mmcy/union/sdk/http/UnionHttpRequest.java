/*
 * Lazily created singleton that dispatches requests to UnionHttpClient. The overloads fill in
 * defaults and choose the thread. doRequest builds a new client, records it in allRequest under
 * its URL, and drops that entry after the caller's callback has run. The map holds only the latest
 * client per URL, and removal goes by URL, so whichever of two requests to the same URL finishes
 * first clears the entry.
 */
package com.lanravex.mmcy.union.sdk.http;

import com.lanravex.mmcy.union.sdk.entity.UnionResponseResult;
import com.lanravex.mmcy.union.sdk.interfaces.IHttpCallBack;
import com.lanravex.mmcy.union.sdk.interfaces.IRequestCallBack;

import java.util.HashMap;

import org.json.JSONObject;

public class UnionHttpRequest {
	private static UnionHttpRequest unionHttpRequest;
	private HashMap<String, UnionHttpClient> allRequest;

	public static synchronized UnionHttpRequest getI() {
		if (unionHttpRequest == null) {
			unionHttpRequest = new UnionHttpRequest();
		}
		return unionHttpRequest;
	}

	public UnionHttpRequest() {
		allRequest = new HashMap<String, UnionHttpClient>();
	}

	/**
	 * 普通post请求
	 * 
	 * @param requestUrl
	 *            path
	 * @param paramsMap
	 *            参数
	 * @param iRequestCallBack
	 *            回调
	 */
	public void postClient(final String requestUrl,
			final HashMap<String, String> paramsMap,
			final IRequestCallBack iRequestCallBack) {
		// Defaults to a background thread and no extra parameter.
		postClient(requestUrl, paramsMap,true,iRequestCallBack,null);
	}

	/**
	 * 普通post请求
	 * 
	 * @param requestUrl
	 *            path
	 * @param paramsMap
	 *            参数
	 * @param iRequestCallBack
	 *            回调
	 */
	public void postClient(final String requestUrl,
			final HashMap<String, String> paramsMap,
			final boolean isLoadInChirdThread,
			final IRequestCallBack iRequestCallBack) {
		postClient(requestUrl, paramsMap,isLoadInChirdThread,iRequestCallBack,null);
	}
	/**
	 * 普通post请求
	 * 
	 * @param requestUrl
	 *            path
	 * @param paramsMap
	 *            参数
	 * @param iRequestCallBack
	 *            回调
	 * @param isLoadInChirdThread
	 *            是否子线程执行
	 */
	public void postClient(final String requestUrl,
			final HashMap<String, String> paramsMap,
			final boolean isLoadInChirdThread,
			final IRequestCallBack iRequestCallBack,final Object extraParam) {
		// true starts a new Thread for every call, and false runs the request on the caller's
		// thread; the same flag is passed on to startPostClient.
		if (isLoadInChirdThread) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					doRequest(requestUrl, paramsMap,isLoadInChirdThread,iRequestCallBack,extraParam);
				}
			}).start();
		} else {
			doRequest(requestUrl, paramsMap,isLoadInChirdThread,iRequestCallBack,extraParam);
		}

	}

	/**
	 * 执行请求动作
	 * 
	 * @param requestUrl
	 * @param paramsMap
	 * @param isQieThreadBack
	 * @param iRequestCallBack
	 */
	public void doRequest(final String requestUrl,
			final HashMap<String, String> paramsMap,
			final boolean isQieThreadBack,
			final IRequestCallBack iRequestCallBack,final Object extraParam) {
		// 移除掉前次请求
		UnionHttpClient oldClient = allRequest.get(requestUrl);
		if (oldClient != null) {
			allRequest.remove(requestUrl);
		}

		// 开请求
		final UnionHttpClient newClient = new UnionHttpClient(requestUrl, paramsMap,extraParam);
		allRequest.put(requestUrl, newClient);

		newClient.startPostClient(isQieThreadBack,new IHttpCallBack<UnionResponseResult>() {
			@Override
			public void httpFinished(UnionResponseResult result,
					JSONObject optJSONObject) {
				// A null callback is allowed, as error log uploads pass, and the entry is still
				// removed. The caller gets back its own paramsMap, not the merged map that was
				// sent with the sign.
				if (iRequestCallBack != null) {
					// 请求处理逻辑回调
					iRequestCallBack.onReqFinished(paramsMap, result,optJSONObject);
				}

				// 移除掉缓存的请求
				cannelClient(requestUrl);
			}
		});
	}

	/**
	 * 清除掉请求
	 * 
	 * @param requestUrl
	 */
	public void cannelClient(String requestUrl) {
		// Only forgets the tracked client; it does not stop a request already sent, and an unknown
		// URL changes nothing.
		UnionHttpClient client = allRequest.get(requestUrl);
		if (client != null) {
			allRequest.remove(requestUrl);
		}
	}

}
