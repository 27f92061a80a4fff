/*
 * Posts a string map as a JSON body and reports the reply through ResponseCallback, using HTTPS
 * with a TLS socket factory when the URL starts with "https". post stores the async flag and
 * timeout on the instance, and both paths read that state. With async set, callbacks are posted to
 * the main thread; otherwise they run on the calling thread. Status 200 gives onSuccess with the
 * body's lines joined, any other status gives onFailure with that code and the server message, and
 * exceptions give onFailure(-1, message).
 */
package com.lanravex.mmsdk.network;

import com.lanravex.mmsdk.TlsSocketFactory;
import com.lanravex.mmsdk.utils.SdkLog;
import com.lanravex.mmsdk.utils.ThreadUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class HttpClient
{
    /**
     * The first argument is 200 on success, and the HTTP status or -1 on failure.
     */
    public static interface ResponseCallback
    {
        void onSuccess(int errorCode, String res);

        void onFailure(int errorCode, String err);
    }

    /**
     * Set by both post paths to the connection currently open.
     */
    private HttpURLConnection conn = null;
    /**
     * Overwritten by each post call; decides which thread runs the callback.
     */
    private boolean isAsync = true;
    /**
     * 20 seconds until a synchronous post sets it to 10 seconds; it is not reset for later posts
     * on the same instance.
     */
    private int timeout = 20000;

    /**
     * Delivers a failure on the main thread for async posts, or inline otherwise.
     */
    private <T> void notifyError(final int errorCode, final String message, final ResponseCallback callback)
    {
        if (isAsync) {
            ThreadUtils.runOnMainThread(new Runnable()
            {
                public void run()
                {
                    callback.onFailure(errorCode, message);
                }

            });
        } else {
            callback.onFailure(errorCode, message);
        }
    }

    private void postJson(String url, HashMap<String, String> parameter, final ResponseCallback callback)
    {
        URL actionUrl = null;
        InputStreamReader isr = null;
        try {
            actionUrl = new URL(url);
            conn = (HttpURLConnection) actionUrl.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            // The connection opens before the body is written.
            conn.connect();

            String reqdata = "";
            if (parameter != null) {
                // A null map sends an empty body.
                reqdata = (new JSONObject(parameter)).toString();
            }

            SdkLog.debug("cycle", "actionUrl:" + url + ",request:"
                    + reqdata);
            OutputStream out = conn.getOutputStream();

            // Encodes the body with the platform default charset.
            out.write(reqdata.getBytes());
            out.flush();
            out.close();

            // Only 200 counts as success; e.g. 201 or 204 goes to notifyError with that code.
            if (conn.getResponseCode() == 200) {
                isr = new InputStreamReader(conn.getInputStream());
                BufferedReader bufReader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String tmp = "";
                while ((tmp = bufReader.readLine()) != null) {
                    // readLine drops line breaks, so a multi-line reply arrives as one joined
                    // string.
                    sb.append(tmp);
                }

                final String reply = sb.toString();
                if (isAsync) {
                    ThreadUtils.runOnMainThread(new Runnable()
                    {
                        public void run()
                        {
                            callback.onSuccess(200, reply);
                        }
                    });
                } else {
                    callback.onSuccess(200, reply);
                }
            } else {
                // 服务器错误，例如
                // 找不到该网页
                String errorMessage = conn.getResponseMessage();
                notifyError(conn.getResponseCode(), errorMessage, callback);
            }

        } catch (IOException e) {
            e.printStackTrace();
            notifyError(-1, e.getMessage(), callback);
        } finally {
            // The connection is always disconnected, whether the post succeeded or failed.
            if (conn != null) {
                conn.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private <T> void postJsonSecure(String url,
                                    HashMap<String, String> parameter, final ResponseCallback callback)
    {
        // This local shadows the field; once the connection opens it is copied into the field as well.
        HttpsURLConnection conn = null;
        InputStreamReader isr = null;

        // The body is built before the try block, so a JSON problem here is not turned into
        // onFailure.
        String reqdata = "";
        if (parameter != null) {
            reqdata = (new JSONObject(parameter)).toString();
        }
        SdkLog.debug("cycle", "actionUrl:" + url + ",request:" + reqdata);

        try {
            // 初始化SSLContext
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults.
            sslContext.init(null, null, new SecureRandom());

            // This replaces the default factory for every HttpsURLConnection opened afterwards in
            // the process, not only this one.
            HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()));

            URL actionUrl = new URL(url);
            conn = (HttpsURLConnection) actionUrl.openConnection();
            this.conn = conn;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Charset", "utf-8");

            // Sends a fixed browser-style User-Agent header.
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64)"
                    + " AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.146 Safari/537.36");


            conn.connect();

            OutputStream out = conn.getOutputStream();
            out.write(reqdata.getBytes());
            out.flush();
            out.close();

            if (conn.getResponseCode() == 200) {
                isr = new InputStreamReader(conn.getInputStream());
                BufferedReader bufReader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String tmp = "";
                while ((tmp = bufReader.readLine()) != null) {
                    sb.append(tmp);
                }

                final String reply = sb.toString();
                if (isAsync) {
                    ThreadUtils.runOnMainThread(new Runnable()
                    {
                        public void run()
                        {
                            callback.onSuccess(200, reply);
                        }
                    });
                } else {
                    callback.onSuccess(200, reply);
                }
            } else {
                // 服务器错误，例如
                // 找不到该网页
                String errorMessage = conn.getResponseMessage();
                notifyError(conn.getResponseCode(), errorMessage, callback);
            }

        } catch (Exception e) {
            e.printStackTrace();
            notifyError(-1, e.getMessage(), callback);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void post(String url, HashMap<String, String> parameter,
                     boolean async, ResponseCallback callback)
    {
        this.isAsync = async;

        if (!async) {
            // Synchronous posts wait at most 10 seconds for connect and for read.
            timeout = 10000;
        }

        if (url.startsWith("https")) {
            postJsonSecure(url, parameter, callback);
        } else {
            postJson(url, parameter, callback);
        }
    }
}
