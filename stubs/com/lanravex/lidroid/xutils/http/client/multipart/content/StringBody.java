/*
 * Stand-in for the repackaged xUtils text part: Apache httpmime's StringBody.
 */
package com.lanravex.lidroid.xutils.http.client.multipart.content;

import java.io.UnsupportedEncodingException;

@SuppressWarnings("deprecation")
public class StringBody extends org.apache.http.entity.mime.content.StringBody {

    public StringBody(String text) throws UnsupportedEncodingException {
        super(text);
    }
}
