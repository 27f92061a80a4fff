/*
 * Fetches a URL with a single GET on the calling thread and streams the body into the target file,
 * calling success when the copy ends or faile when it fails. Because the work blocks, callers
 * should keep it off the main thread.
 */
package com.lanravex.mmcy.union.sdk.http;

import com.lanravex.mmcy.union.sdk.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on the calling thread.
 */
public class UnionHttpDownLoad {

    public interface Callback {
        void success();

        void faile();
    }

    public static void downLoad(String url, File target, Callback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds for connecting and ten seconds for each read; a longer stall throws and
            // ends in the catch.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 fails before the file is opened, so no target file is
            // created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.e("download " + url + ": " + connection.getResponseCode());
                callback.faile();
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            callback.success();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes whatever part of the file was written, so a failed download doesn't leave a
            // truncated target behind.
            target.delete();
            callback.faile();
        } finally {
            // Runs on every path, including the early return after a bad status, so the connection
            // is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
