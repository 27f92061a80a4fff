/*
 * Runs API requests through ApiRequest and tracks the latest one per status code under its string
 * form. requestInternal wraps the work in a task, which runs on a worker via ThreadUtils.execute
 * when async and inline otherwise. The task replaces any earlier entry for the key and sends the
 * request. On the result it posts the loading-dialog dismissal to the main thread, calls the
 * ApiCallback with the original params, then removes the key.
 */
package com.lanravex.mmsdk.network;

import com.lanravex.mmsdk.ui.custom.LoadingDialog;
import com.lanravex.mmsdk.utils.MMLog;
import com.lanravex.mmsdk.utils.ThreadUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Keeps at most one live request per status key; async requests touch the map from worker threads,
 * so it is a concurrent one.
 */
public class RequestManager
{
    /**
     * Created lazily on the first getInstance call.
     */
    private static RequestManager instance;
    private static final String TAG = RequestManager.class.getSimpleName();
    private ConcurrentHashMap<String, ApiRequest> requests;

    public static RequestManager getInstance()
    {
        if (instance == null) {
            instance = new RequestManager();
        }

        return instance;
    }

    private RequestManager()
    {
        requests = new ConcurrentHashMap<String, ApiRequest>();
    }

    /**
     * Only drops the map entry; the request itself keeps running.
     */
    public void cancelRequest(int status)
    {
        String key = Integer.toString(status);
        ApiRequest request = requests.get(key);
        if (request != null) {

            requests.remove(key);
        }
    }

    public void requestAsync(int status, HashMap<String, String> params, final ApiCallback callback)
    {
        requestInternal(status, params, callback, null, true);
    }

    public void request(int status, HashMap<String, String> params, boolean isAsync, final ApiCallback callback)
    {
        requestInternal(status, params, callback, null, isAsync);
    }

    public void requestInternal(final int status, final HashMap<String, String> params, final ApiCallback callback, final Object extra, final boolean isAsync)
    {

        Runnable task = new Runnable()
        {
            public void run()
            {
                MMLog.log("执行线程id：" + Thread.currentThread().getId());
                String key = Integer.toString(status);
                // Launching the same status again replaces the earlier entry with the new request.
                ApiRequest rq = requests.get(key);
                if (rq != null) {

                    requests.remove(key);
                }

                ApiRequest request = new ApiRequest(status, params, extra);
                requests.put(key, request);
                request.send(isAsync, new JsonCallback<RequestResult>()
                {
                    @Override
                    public void onResult(final RequestResult result, JSONObject originalJson)
                    {
                        // The dismissal is posted and not awaited, so the callback below can run
                        // before the dialog closes.
                        ThreadUtils.runOnMainThread(new Runnable()
                        {
                            public void run()
                            {
                                LoadingDialog.dismissLoading();
                            }

                        });

                        if (callback != null) {
                            callback.onResponse(params, result, originalJson);
                        }

                        // Runs after the callback returns; if a newer request for the same status
                        // was registered meanwhile, that entry is the one removed.
                        cancelRequest(result.getStatus());
                    }

                });
            }

        };

        // Async work runs on a worker thread; a synchronous request runs the whole send, and its
        // callback, on the caller's thread.
        if (isAsync) {
            ThreadUtils.execute(task);
        } else {
            task.run();
        }

    }
}
