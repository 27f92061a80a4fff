/*
 * Holds the private directory where DownloadTask puts default temp files; null until init runs.
 */
package com.lanravex.mmsdk.utils.download2;

import android.content.Context;

import java.io.File;

/**
 * 默认的缓存目录
 */

public class CacheDir {
    public static File dir;

    public static void init(Context context) {
        dir = context.getDir("file", Context.MODE_PRIVATE);
    }
}
