/*
 * Sends a JSON request over HTTP or HTTPS with HttpURLConnection and reports the outcome through
 * ReqCallBack. httpPost picks the timeout and callback-thread mode, stores both in fields, then
 * routes by URL prefix to one of two executors. Each executor turns the parameter map into JSON,
 * writes it for POST, reads a 200 body into one string and passes it on. The HTTPS executor first
 * builds a TLS context whose trust manager and hostname verifier hand their checks to the platform
 * defaults. The open connection is kept in a field so that cannel can disconnect it from another
 * call.
 */
package com.lanravex.mmcy.union.sdk.http;

import android.text.TextUtils;

import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class UnionHttpUtils {
    private HttpURLConnection httpConnection;
    /**
     * Connect and read timeout in milliseconds. httpPost overwrites it on every call, so a direct
     * excuteHttpsPost call uses whatever the last httpPost left, or 25000 if none ran.
     */
    private int timeOut = 25000;
    /**
     * When true, success callbacks are posted through UnionSDK.runOnMainThread, while failure
     * callbacks are always called on the current thread. It stays false until httpPost sets it,
     * which also affects a direct excuteHttpsPost call.
     */
    private boolean isChanageThread;
    private HttpsURLConnection httpsConnection;

    /**
     * Receives the outcome of one request: statusCode is 200 on success, the server's code for any
     * other response, or -1 when an exception was thrown.
     */
    public interface ReqCallBack {
        void onReqSuccess(int statusCode, String result);

        void onReqFailed(int statusCode, String errorMsg);
    }

    /**
     * Runs synchronously on the calling thread, and a null httpPath or isChanageThread throws here
     * before any callback fires. For example, true gives a 25000 ms timeout with main-thread
     * success delivery, and false gives 10000 ms with direct delivery.
     */
    public void httpPost(String httpPath, Map<String, String> paramsMap, String method, Boolean isChanageThread, ReqCallBack reqCallBack) {
        this.isChanageThread = isChanageThread;
        if (isChanageThread) {
            timeOut = 25000;
        } else {
            timeOut = 10000;
        }
        if (httpPath.startsWith("https")) {
            excuteHttpsPost(httpPath, paramsMap, method, reqCallBack);
        } else {
            excuteHttpPost(httpPath, paramsMap, method, reqCallBack);
        }
    }

    private void excuteHttpPost(String httpPath, Map<String, String> paramsMap, String method, ReqCallBack reqCallBack) {
        InputStreamReader in = null;
        try {
            // Stays empty when paramsMap is null, which later skips the body write; an empty map
            // still yields "{}" and is sent.
            String jsonStr = "";
            if (paramsMap != null) {
                JSONObject paramsObject = new JSONObject(paramsMap);
                jsonStr = paramsObject.toString();
            }
            URL url = new URL(httpPath);
            httpConnection = (HttpURLConnection) url.openConnection();
            // Output is enabled only for POST, and the body write below also requires POST, so
            // other methods send headers only.
            if (method.equals("POST")) {
                httpConnection.setDoInput(true);
                httpConnection.setDoOutput(true);
            }
            httpConnection.setConnectTimeout(timeOut);
            httpConnection.setReadTimeout(timeOut);
            httpConnection.setRequestMethod(method);
            httpConnection.setRequestProperty("Content-Type", "application/json");
            httpConnection.setRequestProperty("Charset", "utf-8");
            // The body is written after connect() on the same connection, and getBytes uses the
            // platform default charset whatever the Charset header says.
            httpConnection.connect();
            if (!jsonStr.equals("") && method.equals("POST")) {
                OutputStream os = httpConnection.getOutputStream();
                os.write(jsonStr.getBytes());
                os.flush();
                os.close();
            }

            // Only 200 counts as success, so 201 or 204 goes to onReqFailed with that code. A null
            // response message makes toString throw, and the catch then reports -1.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = new InputStreamReader(httpConnection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(in);
                StringBuffer strBuffer = new StringBuffer();
                String line = null;
                // readLine drops line breaks, so a multi-line body arrives as one joined string;
                // the reader decodes with the platform default charset.
                while ((line = bufferedReader.readLine()) != null) {
                    strBuffer.append(line);
                }
                final String result = strBuffer.toString();
                if (isChanageThread) {
                    UnionSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            reqCallBack.onReqSuccess(HttpURLConnection.HTTP_OK, result);
                        }
                    });
                } else {
                    reqCallBack.onReqSuccess(HttpURLConnection.HTTP_OK, result);
                }
            } else {
                reqCallBack.onReqFailed(httpConnection.getResponseCode(), httpConnection.getResponseMessage().toString());
            }
            LogUtils.e("httpurlconnection中的线程id:" + Thread.currentThread().getId() + "---" + isChanageThread);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a malformed URL or a timeout, is reported with code -1 and
            // the exception message, which may be null.
            reqCallBack.onReqFailed(-1, e.getMessage());
        } finally {
            // Disconnects through the field, so this step is skipped if cannel has already cleared
            // it.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void excuteHttpsPost(String httpPath, Map<String, String> paramsMap, String method, ReqCallBack reqCallBack) {
        X509TrustManager xtm = new MyX509TrustManager();
        TrustManager[] tms = new TrustManager[]{xtm};
        InputStreamReader in = null;
        String jsonStr = "";
        if (paramsMap != null) {
            JSONObject paramsObject = new JSONObject(paramsMap);
            jsonStr = paramsObject.toString();
        }
        LogUtils.d("http request params:"+jsonStr);
        try {
            // A new TLS context is built on every call, with no key managers and the single trust
            // manager above.
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tms, new SecureRandom());
            SSLSocketFactory _SSLSocketFactory = new TLS12SSLSocketFactory(ctx.getSocketFactory());
            // This sets the process-wide default factory for every HttpsURLConnection opened
            // afterwards, not just this one, and the connection opened on the next line picks it
            // up.
            HttpsURLConnection.setDefaultSSLSocketFactory(_SSLSocketFactory);
            URL url = new URL(httpPath);
            httpsConnection = (HttpsURLConnection) url.openConnection();
            httpsConnection.setHostnameVerifier(new TrustAnyHostnameVerifier());
            httpsConnection.setConnectTimeout(timeOut);
            httpsConnection.setReadTimeout(timeOut);
            if (method.equals("POST")) {
                httpsConnection.setDoInput(true);
                httpsConnection.setDoOutput(true);
            }
            httpsConnection.setRequestMethod(method);
            httpsConnection.setRequestProperty("Content-Type", "application/json");
            httpsConnection.setRequestProperty("Charset", "utf-8");
            // The fixed browser User-Agent is sent only on the HTTPS path.
            httpsConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.146 Safari/537.36");
            httpsConnection.connect();
            if (!jsonStr.equals("") && method.equals("POST")) {
                OutputStream os = httpsConnection.getOutputStream();
                os.write(jsonStr.getBytes());
                os.flush();
                os.close();
            }

            if (httpsConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = new InputStreamReader(httpsConnection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(in);
                StringBuffer strBuffer = new StringBuffer();
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    strBuffer.append(line);
                }
                final String result = strBuffer.toString();
                if (isChanageThread) {
                    UnionSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            reqCallBack.onReqSuccess(HttpURLConnection.HTTP_OK, result);
                        }
                    });
                } else {
                    reqCallBack.onReqSuccess(HttpURLConnection.HTTP_OK, result);
                }
            } else {
                reqCallBack.onReqFailed(httpsConnection.getResponseCode(), httpsConnection.getResponseMessage().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            reqCallBack.onReqFailed(-1, e.getMessage());
        } finally {
            if (httpsConnection != null) {
                httpsConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rejects a null or empty server chain with IllegalArgumentException and passes any other
     * chain to the platform's default X509 trust manager; client certificates are not checked.
     */
    private static class MyX509TrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (chain == null) {
                throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
            }

            if (!(chain.length > 0)) {
                throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
            }

            // Validate the chain (including expiry) against the platform's trusted CAs
            defaultTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        /**
         * Builds a fresh TrustManagerFactory on each call; a null KeyStore loads the platform's
         * default CA store, and the first X509TrustManager found is returned. Lookup failures
         * surface as CertificateException, which fails the handshake.
         */
        private static X509TrustManager defaultTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager");
        }
    }

    /**
     * Accepts a host only if its name is non-empty and the default HostnameVerifier exists and
     * accepts it for this session.
     */
    private static class TrustAnyHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
            return !TextUtils.isEmpty(s) && hv != null && hv.verify(s, sslSession);
        }
    }

    /**
     * Disconnects and clears whichever connections are held; clearing the fields makes a running
     * executor's finally skip its own disconnect. Exceptions here are only printed.
     */
    public void cannel() {
        try {
            if (httpConnection != null) {
                httpConnection.disconnect();
                httpConnection = null;
            }
            if (httpsConnection != null) {
                httpsConnection.disconnect();
                httpsConnection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
