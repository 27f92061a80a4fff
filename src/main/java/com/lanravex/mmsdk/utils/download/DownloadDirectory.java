/*
 * Holds the app-private "file" directory set by init, which DownloadTask uses as the default
 * parent for temporary files.
 */
package com.lanravex.mmsdk.utils.download;

import android.content.Context;

import java.io.File;

/**
 * 下载目录类,用来保存目录
 */
public class DownloadDirectory {
    public static File directory;

    public static void init(Context context) {
        directory = context.getDir("file", Context.MODE_PRIVATE);
    }
}
