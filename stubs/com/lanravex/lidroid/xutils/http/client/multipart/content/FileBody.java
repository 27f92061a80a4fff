/*
 * Stand-in for the repackaged xUtils file part: Apache httpmime's FileBody.
 */
package com.lanravex.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {

    public FileBody(File file) {
        super(file);
    }
}
