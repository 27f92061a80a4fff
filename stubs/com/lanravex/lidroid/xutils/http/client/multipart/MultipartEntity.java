/*
 * Stand-in for the repackaged xUtils multipart entity: a multipart/form-data HttpEntity, built and
 * written by Apache httpmime's MultipartEntity.
 */
package com.lanravex.lidroid.xutils.http.client.multipart;

import java.nio.charset.Charset;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    public MultipartEntity() {
        super();
    }

    public MultipartEntity(HttpMultipartMode mode) {
        super(mode.toHttpMime());
    }

    public MultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
        super(mode.toHttpMime(), boundary, charset);
    }
}
