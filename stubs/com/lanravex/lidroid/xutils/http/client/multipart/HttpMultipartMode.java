/*
 * Stand-in for the repackaged xUtils multipart classes (com.lanravex.lidroid.xutils.http.client.multipart),
 * which can't be had here: they hand the work on to Apache httpmime. httpmime's own mode is a final enum,
 * so the mode is its own enum with httpmime's names.
 */
package com.lanravex.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
    STRICT,
    BROWSER_COMPATIBLE;

    org.apache.http.entity.mime.HttpMultipartMode toHttpMime() {
        return org.apache.http.entity.mime.HttpMultipartMode.valueOf(name());
    }
}
