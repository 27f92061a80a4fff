/*
 * Hashes text to 32 lowercase hex characters using the MD5 of its UTF-8 bytes.
 */
package com.lanravex.mmsdk.utils;

import java.security.MessageDigest;

/**
 * 摘要: 请求签名和本地存储的键名用同一个 MD5 摘要
 */
public class StringHelper {

    public static String digest(String text) throws Exception {
        byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Gives exactly the same result as digest, so a key name and a signature built from the same
     * text match.
     */
    public static String encodeKey(String key) throws Exception {
        return digest(key);
    }
}
