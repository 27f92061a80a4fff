/*
 * Encrypts and decrypts data with RSA/ECB/PKCS1Padding, splitting the input into pieces that each
 * fit one RSA block. The String methods Base64-decode the key and call the byte methods;
 * encryption Base64-encodes its output and decryption decodes it as UTF-8. Encryption takes an
 * X.509-encoded public key and feeds 117-byte plaintext pieces. Decryption takes a PKCS#8 private
 * key and feeds 128-byte ciphertext pieces. These sizes fit a 1024-bit key, whose blocks are 128
 * bytes, of which PKCS#1 padding takes 11. Each piece is a separate doFinal call, and the outputs
 * are joined in order.
 */
package com.lanravex.mmsdk.utils;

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
 * rsa加解密工具
 * <p>
 * 公钥不能用来签名和解密，只能用来验签和加密。
 * 私钥不能用来验签和加密,只能用来签名和解密
 */
public class RsaCipher {

    //数据加密时分割时的标志
    public static final byte[] partMarker = "#PART#".getBytes();

    /**
     * 加密
     */
    public static String encryptString(String data, String key) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // Plaintext bytes come from the platform default charset, which on Android is UTF-8,
        // matching the decoding in decryptString.
        byte[] dataByte = data.getBytes();
        //base64解密公钥
        byte[] keyByte = Base64.decode(key, Base64.DEFAULT);
        //加密
        byte[] encEndByte = RsaCipher.encryptBytes(dataByte, keyByte);

        //再base64编码
        return new String(Base64.encode(encEndByte, Base64.DEFAULT));
    }

    /**
     * encrypts a byte[] with a given key
     */
    public static byte[] encryptBytes(byte[] data, byte[] key) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // A key that is not a valid X.509 SubjectPublicKeyInfo encoding throws
        // InvalidKeySpecException to the caller.
        PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int length = data.length;


        //假设要1024位的密钥，也就是能加密128的明文，然后11的填充量，所以就剩下117了
        int maxLimit = 117;
        // offset marks the start of the next piece and i counts the pieces already encrypted.
        int offset = 0;
        byte[] _cache;
        int i = 0;
        // 对数据分段加密
        ByteArrayOutputStream bops = new ByteArrayOutputStream();
        // Example: 300 plaintext bytes are encrypted as pieces of 117, 117 and 66 bytes, giving
        // three 128-byte blocks, 384 bytes in all with a 1024-bit key. Empty input skips the loop
        // and returns an empty array.
        while (length - offset > 0) {
            if (length - offset > maxLimit) {
                _cache = cipher.doFinal(data, offset, maxLimit);
            } else {
                _cache = cipher.doFinal(data, offset, length - offset);
            }

            bops.write(_cache, 0, _cache.length);
            i++;
            // offset moves by whole pieces, so it is always a multiple of maxLimit.
            offset = i * maxLimit;
        }

        byte[] result = bops.toByteArray();
        bops.close();
        return result;

    }

    /**
     * decrypt a Base64 encoded RSA encrypted String and return the decrypted String
     */

    public static String decryptString(String data, String key) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        //base64解密私钥
        byte[] keyByte = Base64.decode(key, Base64.DEFAULT);
        //base64解密数据
        byte[] dataByte = Base64.decode(data, Base64.DEFAULT);
        //解密
        byte[] decEndByte = RsaCipher.decryptBytes(dataByte, keyByte);
        //UTF-8解码
        return new String(decEndByte, "UTF-8");
    }


    /**
     * decrypt a RSA encrypted byte[] and return a decrypted byte[] result
     */

    public static byte[] decryptBytes(byte[] data, byte[] key) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // The key must be PKCS#8-encoded; anything else throws InvalidKeySpecException to the
        // caller.
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        int length = data.length;


        //1024位的密钥，每段密文长度为128
        int maxLimit = 128;
        int offset = 0;
        byte[] _cache;
        int i = 0;
        // 对数据分段解密
        ByteArrayOutputStream bops = new ByteArrayOutputStream();
        // Ciphertext is read as consecutive 128-byte blocks; for example, 384 bytes are split into
        // three blocks that are decrypted in turn, each yielding at most 117 bytes of plaintext.
        while (length - offset > 0) {
            if (length - offset > maxLimit) {
                _cache = cipher.doFinal(data, offset, maxLimit);
            } else {
                _cache = cipher.doFinal(data, offset, length - offset);
            }

            bops.write(_cache, 0, _cache.length);
            i++;
            offset = i * maxLimit;
        }

        byte[] result = bops.toByteArray();
        bops.close();
        return result;
    }


}
