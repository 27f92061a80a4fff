/*
 * Performs RSA with PKCS#1 v1.5 padding on data of any length by cutting it into blocks. The
 * string methods Base64-decode the key, call the matching byte method, then Base64-encode the
 * ciphertext or decode the plaintext as UTF-8. Encryption takes an X.509 public key and cuts input
 * into 117-byte chunks; decryption takes a PKCS#8 private key and reads 128-byte blocks. The two
 * sides line up only for a 1024-bit key pair, where each encrypted chunk becomes exactly 128
 * bytes.
 */
package com.lanravex.mmsdk.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RsaCipher
 * 
 * RSA算法的帮助函数.
 * 
 */

public class RsaCipher {
    /** RSA的parts标记. */
    public final static byte[] partMarker = "#PART#".getBytes();

    /**
     * 公钥加密
     * 
     * @param input
     *            原始的输入字符串.
     * @param key
     *            <i>Base64</i>格式的RSA公钥.
     * @return 加密后的<i>Base64</i>字符串.
     */
    public static String encryptRsa(String input, String key) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        byte[] result = rsaEncryptBytes(input.getBytes(), keyBytes);
        // Base64.DEFAULT adds line breaks to the output, and the Base64.decode in decryptRsa
        // accepts them.
        return new String(Base64.encode(result, Base64.DEFAULT));
    }

    /**
     * 公钥分段加密
     * 
     * @param input
     *            需要加密的数据.
     * @param key
     *            公钥.
     * @return 加密后的字节流.
     */
    public static byte[] rsaEncryptBytes(byte[] input, byte[] key) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int inputLen = input.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;

        // 支持分段加密，每段最多117字节。
        int i = 0;
        // 加密
        while ((inputLen - offSet) > 0) {

            // 117 is the 128-byte block of a 1024-bit key minus the 11 bytes PKCS#1 v1.5 padding
            // needs; for example 300 bytes go out as chunks of 117, 117 and 66, producing 3 blocks
            // and 384 output bytes.
            if ((inputLen - offSet) > 117) {

                cache = cipher.doFinal(input, offSet, 117);
            } else {
                cache = cipher.doFinal(input, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the chunk count, so after chunk i it is i*117 and the
            // loop ends once that reaches or passes inputLen.
            offSet = i * 117;
        }

        byte[] encryptedData = out.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, and toByteArray has already copied the
        // bytes.
        out.close();
        return encryptedData;
    }

    /**
     * 私钥解密
     * 
     * @param input
     *            加密数据的<i>Base64</i>字符串.
     * @param key
     *            <i>Base64</i>格式的RSA私钥.
     * @return 解密后的原始字符串.
     */
    public static String decryptRsa(String input, String key) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        // Both the key and the ciphertext are Base64 text; an invalid string makes Base64.decode
        // throw IllegalArgumentException, which is not among the declared exceptions.
        byte[] encryptedBytes = Base64.decode(input, Base64.DEFAULT);
        byte[] result = rsaDecryptBytes(encryptedBytes, keyBytes);

        return new String(result, "UTF-8");
    }

    /**
     * 私钥分段解密
     * 
     * @param input
     *            加密数据.
     * @param key
     *            解密私钥.
     * @return 解密后的数据.
     */
    public static byte[] rsaDecryptBytes(byte[] input, byte[] key) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        // 支持分段解密，每段128字节。
        int inputLen = input.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;

        // 解密
        while ((inputLen - offSet) > 0) {

            // Each 128-byte block decrypts to at most 117 bytes, so the 384 bytes from the
            // encryption example come back as the original 300.
            if ((inputLen - offSet) > 128) {
                cache = cipher.doFinal(input, offSet, 128);
            } else {
                cache = cipher.doFinal(input, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * 128;
        }

        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }
}
