/*
 * Wraps the encryption and signing steps used by the SDK. RSA encryption and decryption pass a
 * plaintext or Base64 ciphertext to RsaCipher, together with a key held in this class as a Base64
 * string literal. The AES pair works on a caller-supplied 16-character key in ECB mode with PKCS5
 * padding and uses Base64 text for the ciphertext. Signatures come from flattening a parameter map
 * into a sorted key=value query string and handing it to StringHelper.digest. The AES methods
 * report failure by returning null, while the RSA methods let their checked exceptions through.
 */
package com.lanravex.mmsdk.util;

import android.text.TextUtils;
import android.util.Base64;

import com.lanravex.mmsdk.utils.StringHelper;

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

public class CipherUtil {

    /**
     * 使用公共密钥加密字符串
     */
    public static String encryptWithPublicKey(String plaintext) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key is an X.509-encoded public key in Base64, and RsaCipher splits long input into
        // 117-byte chunks, so the result is the concatenated RSA blocks, Base64-encoded.
        String encoded = RsaCipher.encryptRsa(plaintext, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7jxdCRbxaXSRlAMZFuClWk3JTbJvGx+DMCTBZ3inaU0WAJbaMIPaicb9fQ946+MXSXx7vhGTMOQMsCnzrUUJPrxN3xk8bnina7jUlr3QNfN+T1shaWALQLZjJJxCtWpMonfCM00uyElT0QACNPyzCsAidW4kwOJktPDCaKxbXWwIDAQAB");
        return encoded;
    }

    /**
     * AES加密，结果为Base64字符串；Key为空或长度不是16位时返回null
     */
    public static String encryptAes(String plaintext, String perKey)  {
        // Stays null for a null or wrong-length key and for any exception from encoding or the
        // cipher, so callers must check for null.
        String encrypted = null;
        try {
            if (perKey == null) {
                System.out.print("Key为空null");
            } else if (perKey.length() != 16) {
                System.out.print("Key长度不是16位");
            } else {
                // The length check counts chars, not bytes: a 16-character ASCII key gives 16
                // bytes and AES-128, but multi-byte UTF-8 characters yield more bytes, which the
                // AES key setup rejects; that exception is caught and null is returned.
                byte[] raw = perKey.getBytes("utf-8");
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

                // 加密后使用BASE64转码
                byte[] result = cipher.doFinal(plaintext.getBytes("utf-8"));
                // Android Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so
                // the returned text carries line breaks; decryptAes decodes with the same flag,
                // which accepts them.
                encrypted = new String(Base64.encode(result, Base64.DEFAULT));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encrypted;
    }

    /**
     * The parameters are sorted and joined by buildSortedQuery, then digested; for a null or empty
     * map the query is null and that null is what goes to StringHelper.digest.
     */
    public static String buildSignature(HashMap<String, String> requestParams) throws Exception {
        String query = buildSortedQuery(requestParams);
        return StringHelper.digest(query);
    }

    /**
     * 使用私用密钥解密密文
     */
    public static String decryptWithPrivateKey(String ciphertext) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Expects Base64 ciphertext; the key is a PKCS#8 private key in Base64, RsaCipher decrypts
        // it in 128-byte blocks and the joined bytes are decoded as UTF-8.
        String decoded = RsaCipher.decryptRsa(ciphertext, "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgJELgLYGFYiRCagxFMCqGF60wVKYu+ImgdeDxWmIGSgXjrVThpgNXfV0SjW4BVnhDQWWEdluCX/m/upJRUQUv3XEg9HEHy996w/dKHQEgxg5DEu+EePlkeU4ucqfvZI1+PFElBn60Vg/bn/u3pLmGFnEZAR4C+Nb3GWMairOVR4+hUVMaMnNlKIBKBWiVRALACYzW5AHeTUJay88JGOiYC6P0eBtq/2sGr1+19sQIfvjUtsf+AdousCPPS5EfZ2QcNQM6UDZJqV+kiqbvOs1umUnuMj1Hxja330bWjeUCowy8uQwXkIO9wlOchxr1kSEyhfdjLIZZ3QEplozB3A9+mDu2Wfoyrm7V8N0Dy4wAEKCUDdOEBvJ6E3aQcdAEvISXtBsiMRYMva4FT+O+obiqz6OgY0dPIwPKKz8GJs2p8rC56TaJ1oudB+KuuuxNynVuSMMGFIzZsvTEOi0hYL79AAiCrZ1S/feRwyn9Yqfm1LlGriiNanj//eWq0vqJUD0wD7Ezg3pCiZOyUOjUKmPkbk2OiYRqUW3e86AeBsnsicS1JJl2pJ4bgtZZ77nmReStEoCrYuAjNnT1YwYvVQKsLCQXzT3Rn50+4dVRlW32hOOSxJjA5MPzXMzFx6TSvOPco07LHaKJcpyrn5jukGdaQLJ2Jk5sd13DcMD+TY7imj7hjTC3MWZKKVgiDduo1n1w+2qldXpvE4bsVFJRc93Dr1QcwOWy99WUc5uTDHZYmYy0NYiytfCdolLsQrB9heEPfaopCHJ7uSVybHOyyeGqqSWm/92aQScXkcgSw=");
        return decoded;
    }

    /**
     * AES解密，输入为Base64字符串；失败时返回null
     */
    public static String decryptAes(String content, String perKey) {
        // Returns null when the key is null or not 16 characters, when content is not valid
        // Base64, or when the cipher rejects the data, for example with bad padding from a wrong
        // key.
        String plainText=null;
        try {
            if (perKey == null) {
                System.out.print("Key为空null");
            } else if (perKey.length() != 16) {
                System.out.print("Key长度不是16位");
            } else {
                byte[] raw = perKey.getBytes("utf-8");
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

                cipher.init(Cipher.DECRYPT_MODE, skeySpec);
                // 先做BASE64解码
                byte[] encrypted = Base64.decode(content, Base64.DEFAULT);

                // The inner try separates cipher and UTF-8 failures from key and Base64 setup
                // failures; both are only printed, leaving plainText null.
                try {
                    byte[] original = cipher.doFinal(encrypted);
                    plainText =  new String(original, "utf-8");
                } catch (Exception e) {
                    System.out.println(e.toString());

                }
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());

        }

        return plainText;
    }

    // 构建已排序的查询字符串
    private static String buildSortedQuery(HashMap<String, String> signParam) {
        // Null and empty maps yield null rather than an empty string.
        if (signParam == null || signParam.isEmpty())
            return null;
        // Keys are ordered by String.compareTo, which compares UTF-16 code units case-sensitively,
        // so "Z" sorts before "a"; a null key makes compareTo throw.
        Map<String, String> params = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String left,
                               String right) {
                return left.compareTo(right);
            }
        });
        params.putAll(signParam);
        Set<String> paramNames = params.keySet();
        StringBuilder sb = new StringBuilder();
        boolean isFirstParam = true;
        String value;
        for (String key : paramNames) {
            // Entries with a null or empty value are dropped, key included, and keys and values
            // are appended without URL encoding; for example {b=2, a=1, c=} gives "a=1&b=2".
            if (TextUtils.isEmpty(value = signParam.get(key)))
                continue;
            if (isFirstParam) {
                isFirstParam = false;
                sb.append(key).append("=").append(value);
            } else {
                sb.append("&").append(key).append("=").append(value);
            }
        }
        return sb.toString();
    }


}
