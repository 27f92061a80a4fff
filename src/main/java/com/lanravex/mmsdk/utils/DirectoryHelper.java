/*
 * Finds the SDK's private storage directory and hashes files. Every directory getter goes through
 * Context.getDir with the name "file" in private mode, and getDir creates that directory if it is
 * absent. getFileMd5 streams a file through MD5 and returns the digest as hex text.
 */
package com.lanravex.mmsdk.utils;

import android.app.Activity;
import android.content.Context;

import com.lanravex.mmsdk.core.SdkContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * SDK 的文件目录: html 资源、apk 与临时文件都在 getRootDir() 之下
 */
public class DirectoryHelper {

    /**
     * Uses the activity's own context, so it needs no SdkContext, but it gives the same private
     * "file" directory as getRootDir, as an absolute path.
     */
    public static String getDirectory(Activity activity) {
        return activity.getDir("file", Context.MODE_PRIVATE).getAbsolutePath();
    }

    public static File getDirectory() {
        return getRootDir();
    }

    public static File getRootDir() {
        // SdkContext must already hold the application context.
        return SdkContext.getAppContext().getDir("file", Context.MODE_PRIVATE);
    }

    /**
     * Ignores the result of mkdirs, so a failure to create the directory shows up only when the
     * directory is used.
     */
    public static void ensureDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Reads in 8 KB blocks, so large files are not loaded whole, and gives 32 lowercase hex
     * characters. If the file is missing or unreadable, the exception is logged and the result is
     * "".
     */
    public static String getFileMd5(File file) {
        StringBuilder sb = new StringBuilder();
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            for (byte b : md5.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
        } catch (Exception e) {
            SdkLog.logException(e);
        }
        return sb.toString();
    }
}
