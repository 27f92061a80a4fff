/*
 * Provides the SDK's encryption and signing helpers: RSA encryption and decryption of strings
 * through RsaCipher, with keys held here as Base64 text, and AES in ECB mode with PKCS5 padding
 * for strings keyed by a 16-character key. It also signs requests: a parameter map is turned into
 * a key-sorted a=1&b=2 query string, which is then passed to StringHelper.digest. The AES methods
 * report failure by returning null, while the RSA and signing methods let their exceptions reach
 * the caller.
 */
package com.lanravex.mmsdk.utils;

import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * RSA公钥
     */
    private static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7jxdCRbxaXSRlAMZFuClWk3JTbJvGx" +
            "+DMCTBZ3inaU0WAJbaMIPaicb9fQ946+MXSXx7vhGTMOQMsCnzrUUJPrxN3xk8bnina7jUlr3QNfN+T1shaWALQLZjJJxCtWpMon" +
            "fCM00uyElT0QACNPyzCsAidW4kwOJktPDCaKxbXWwIDAQAB";


    /**
     * RSA公钥加密
     */
    public static String encryptByPublicKey(String content) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // RsaCipher Base64-decodes the embedded X.509 public key, encrypts in 117-byte plaintext
        // pieces and returns the ciphertext as Base64 text.
        return RsaCipher.encryptString(content, publicKey);

    }

    /**
     * AES加密
     *
     * @return 返回Base64转码后的加密数据
     */
    public static String encryptAes(String content, String key) {

        // Stays null when the key is null, is not 16 characters long, or any step throws, so
        // callers must check the result for null.
        String base64Encrypted = null;

        try {
            if (key == null) {
                System.out.print("Key为空null");
            } else if (key.length() != 16) {
                System.out.print("Key长度不是16位");
            } else {
                byte[] raw = key.getBytes("utf-8");
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//"算法/模式/补码方式"
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));

                // Base64.DEFAULT wraps long output with line breaks and ends it with a newline, so
                // the returned text can contain "\n"; decryptAes decodes with the same flag.
                base64Encrypted = new String(Base64.encode(encrypted, Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return base64Encrypted;

    }

    /**
     * 取所有非空参数，按键排序后以键值对的形式用"&"符号拼接，再计算签名，空串不参与
     */
    public static String sign(HashMap<String, String> param) throws Exception {

        // Keys are ordered by String.compareTo and pairs with null or empty values are dropped,
        // e.g. {b=2, a=1, c=} becomes "a=1&b=2" before hashing. A null or empty map yields null,
        // which is handed to digest as is.
        String preSignStr = buildSortedQuery(param);
        return StringHelper.digest(preSignStr);
    }

    /**
     * RSA私钥解密
     */
    public static String decryptByPrivateKey(String content) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        String privateKey = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgJELgLYGFYiRCagxFMCqGF60wVKYu+ImgdeDxWmIGSgXjrVThpgNXfV0SjW4BVnhDQWWEdluCX/m/upJRUQUv3XEg9HEHy996w/dKHQEgxg5DEu+EePlkeU4ucqfvZI1+PFElBn60Vg/bn/u3pLmGFnEZAR4C+Nb3GWMairOVR4+hUVMaMnNlKIBKBWiVRALACYzW5AHeTUJay88JGOiYC6P0eBtq/2sGr1+19sQIfvjUtsf+AdousCPPS5EfZ2QcNQM6UDZJqV+kiqbvOs1umUnuMj1Hxja330bWjeUCowy8uQwXkIO9wlOchxr1kSEyhfdjLIZZ3QEplozB3A9+mDu2Wfoyrm7V8N0Dy4wAEKCUDdOEBvJ6E3aQcdAEvISXtBsiMRYMva4FT+O+obiqz6OgY0dPIwPKKz8GJs2p8rC56TaJ1oudB+KuuuxNynVuSMMGFIzZsvTEOi0hYL79AAiCrZ1S/feRwyn9Yqfm1LlGriiNanj//eWq0vqJUD0wD7Ezg3pCiZOyUOjUKmPkbk2OiYRqUW3e86AeBsnsicS1JJl2pJ4bgtZZ77nmReStEoCrYuAjNnT1YwYvVQKsLCQXzT3Rn50+4dVRlW32hOOSxJjA5MPzXMzFx6TSvOPco07LHaKJcpyrn5jukGdaQLJ2Jk5sd13DcMD+TY7imj7hjTC3MWZKKVgiDduo1n1w+2qldXpvE4bsVFJRc93Dr1QcwOWy99WUc5uTDHZYmYy0NYiytfCdolLsQrB9heEPfaopCHJ7uSVybHOyyeGqqSWm/92aQScXkcgSw=";

        // Input must be Base64 text of ciphertext made of 128-byte RSA blocks, as
        // RsaCipher.decryptBytes splits it; the plaintext is decoded as UTF-8.
        return RsaCipher.decryptString(content, privateKey);

    }

    /**
     * AES解密
     */
    public static String decryptAes(String content, String key) {

        // Null is returned for a bad key, undecodable Base64, or a failed decryption such as a
        // wrong key or corrupt padding.
        String originalString = null;

        try {

            if (key == null) {
                System.out.print("Key为空null");
            } else if (key.length() != 16) {
                System.out.print("Key长度不是16位");
            } else {

                byte[] raw = key.getBytes("utf-8");
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//"算法/模式/补码方式"
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);

                byte[] encrypted1 = Base64.decode(content, Base64.DEFAULT);
                // This inner catch covers doFinal and UTF-8 decoding; the outer catch covers key
                // encoding, cipher setup and Base64 decoding.
                try {
                    byte[] original = cipher.doFinal(encrypted1);
                    originalString = new String(original, "utf-8");
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }

        } catch (Exception e) {
            System.out.println(e.toString());
        }

        return originalString;
    }

    /**
     * 排序并拼接参数
     */
    private static String buildSortedQuery(HashMap<String, String> params) {

        // Only a null or empty map returns null here; a map whose values are all null or empty
        // passes this check and yields an empty string.
        if (params == null || params.isEmpty()) {
            return null;
        }

        // Natural String order compares UTF-16 code units, so uppercase keys sort before lowercase
        // ones ("Z" before "a"); a null key would make compareTo throw.
        Map<String, String> treeMap = new TreeMap<String, String>(
                new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        return lhs.compareTo(rhs);
                    }
                }
        );
        treeMap.putAll(params);
        Set<String> keys = treeMap.keySet();
        StringBuilder preSignStrBuild = new StringBuilder();

        boolean isFirst = true;

        for (String key : keys) {
            // Reading from params gives the same value as treeMap, since both hold identical
            // entries.
            String value = params.get(key);
            if (value == null || value.isEmpty()) {
                continue;
            }

            if (isFirst) {
                isFirst = false;
                preSignStrBuild.append(key).append("=").append(value);
            } else {
                preSignStrBuild.append("&").append(key).append("=").append(value);
            }
        }

        return preSignStrBuild.toString();
    }
}
