/*
 * Reads a locally stored user record and hands it over to the SDK's preferences. The record is the
 * JSON file "u.u" and its key is a serialized DESede SecretKey in "a.a", both in a data/<package
 * name> folder under getStorageDir. readUserInfo parses the record and decrypts name, token and
 * phone through decryptField. restoreSession re-encrypts those values with AES, saves them with
 * PrefStore under digested keys, then deletes both files. Every path lookup goes through
 * SdkContext.getCurrentActivity(), so an activity must be current before any of these calls.
 */
package com.lanravex.mmsdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.lanravex.mmsdk.core.SdkContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalStorage {

    /**
     * 读取本地硬盘中的文件
     */
    public static String readFileText(File file) {
        // Each line is followed by "<br>", so the result is not the raw file text. A missing or
        // unreadable file gives whatever was read so far, possibly an empty string. Bytes are
        // decoded with the platform default charset.
        StringBuffer sb = new StringBuffer();
        String line;
        BufferedReader br = null;
        InputStreamReader isr = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            line = br.readLine();
            while (line != null) {
                sb.append(line + "<br>");
                line = br.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                    isr.close();
                }
                if (br != null) {
                    br.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e2) {
            }
        }
        return sb.toString();
    }


    /**
     * 用DESede密钥解密数据，失败时返回null
     */
    private static String decryptDes(byte[] message, SecretKey key) {
        Cipher cipher = null;
        String decrypt_string = null;
        try {
            // DESede in ECB mode with PKCS5 padding must match how the stored fields were
            // encrypted; any failure, including a wrong key, returns null.
            cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            System.out.println(Cipher.DECRYPT_MODE);
            byte decrypt[] = cipher.doFinal(message);
            System.out.println(3);
            decrypt_string = new String(decrypt, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypt_string;
    }

    /**
     * Deserializes the first object in the file and casts it to SecretKey. Returns null if the
     * file is missing or unreadable, or if it holds another type, since the ClassCastException is
     * caught too.
     */
    public static SecretKey readSecretKey(String path) {
        SecretKey key = null;
        File file = new File(path);
        if (file.exists()) {
            ObjectInputStream oi;
            try {
                oi = new ObjectInputStream(new FileInputStream(path));
                key = (SecretKey) oi.readObject();
                oi.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return key;
    }

    /**
     * Runs only when the user file exists and parses; otherwise nothing changes. Both files are
     * deleted only after PrefStore.save returns, so an exception before that keeps them in place.
     */
    public static void restoreSession() {
        File userFile = getUserFile();
        if (userFile.exists()) {
            String[] userInfo = readUserInfo();
            if (userInfo != null) {
                String userName = userInfo[0];
                String userToken = userInfo[1];
                // Only the exact string "true" counts as auto-login. With it off, the token slot
                // is stored empty, but a non-empty token is still kept under the backup key.
                boolean isAutoLogin = "true".equals(userInfo[2]);
                try {
                    HashMap<String, String> info = new HashMap<>();
                    if (isAutoLogin) {
                        // encryptAes returns null instead of throwing, so a failed encryption
                        // stores a null value rather than aborting the save.
                        info.put(StringHelper.digest("userToken"), CryptoUtils.encryptAes(userToken, "YOUR_AES_KEY_16B"));
                    } else {
                        info.put(StringHelper.digest("userToken"), "");
                    }
                    if (userToken != null && !userToken.isEmpty()) {
                        info.put(StringHelper.digest("backupUserToken"), CryptoUtils.encryptAes(userToken, "YOUR_AES_KEY_16B"));
                    }
                    info.put(StringHelper.digest("userName"), CryptoUtils.encryptAes(userName, "YOUR_AES_KEY_16B"));
                    PrefStore.save(SdkContext.getCurrentActivity().getApplicationContext(), StringHelper.digest("sdkInfo"), info);
                    clearUserData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Null or empty input is returned unchanged, and so is any input when no key can be read from
     * the key file, so callers may get back ciphertext; a decryption failure returns null.
     */
    private static String decryptField(String encrypted) {
        String result = encrypted;
        if (!TextUtils.isEmpty(result)) {
            SecretKey key = readSecretKey(getTokenFile().toString());
            if (key != null) {
                // Fields are stored as Base64 text of the DESede ciphertext.
                result = decryptDes(Base64.decode(encrypted.getBytes(), Base64.DEFAULT), key);
            }
        }
        return result;
    }

    public static void clearUserData() {
        File tokenFile = getTokenFile();
        File userFile = getUserFile();

        // The return values of delete are ignored; a file that is already absent causes no error.
        tokenFile.delete();
        userFile.delete();
    }

    public static String[] readUserInfo() {
        String[] dataArray = null;
        File userFile = getUserFile();
        if (userFile.exists()) {
            try {
                // If any of the five keys is missing, getString throws, and the empty catch leaves
                // the result null.
                JSONObject json = new JSONObject(readFileText(userFile));
                String userName = json.getString("n");//用户名
                String userToken = json.getString("t");//用户令牌
                String userPhone = json.getString("ph");//手机号
                String loginType = json.getString("ial");//是否自动登录
                String isPhoneLogin = json.getString("ipl");//是否手机登录

                // Layout: [0] name, [1] token, [2] auto-login flag, [3] phone, [4] phone-login
                // flag. The two flags stay as stored and the other three are decrypted.
                dataArray = new String[5];
                dataArray[0] = decryptField(userName);
                dataArray[1] = decryptField(userToken);
                dataArray[2] = loginType;
                dataArray[3] = decryptField(userPhone);
                dataArray[4] = isPhoneLogin;

            } catch (JSONException e) {

            }
        }
        return dataArray;
    }

    /**
     * 取得数据的本地存储文件夹对象
     *
     * @return 数据的本地存储文件夹对象
     */
    public static File getStorageDir() {
        // 路径
        String sroot = Environment.getExternalStorageDirectory().getPath();
        // 本地存储文件夹
        File storageDir;
        // When external storage is not mounted, or on API 18 and later even when it is, the
        // activity's private "file" directory is used. Only below API 18 with storage mounted is
        // the external storage root returned.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            storageDir = SdkContext.getCurrentActivity().getDir("file", Context.MODE_PRIVATE);
        } else {
            if (Build.VERSION.SDK_INT >= 18) {
                storageDir = SdkContext.getCurrentActivity().getDir("file", Context.MODE_PRIVATE);
            } else {
                storageDir = Environment.getExternalStorageDirectory();
            }
        }
        return storageDir;
    }

    /**
     * 取得用户文件
     *
     * @return 用户文件
     */
    @NonNull
    private static File getUserFile() {
        File dir = getStorageDir();
        // Both files share this folder, so getUserFile and getTokenFile differ only in the file
        // name.
        File dataDir = new File(dir, "data/" + SdkContext.getCurrentActivity().getPackageName());

        DirectoryHelper.ensureDirectory(dataDir);

        return new File(dataDir, "u.u");
    }

    /**
     * 取得密钥文件
     *
     * @return 密钥文件
     */
    @NonNull
    private static File getTokenFile() {
        File dir = getStorageDir();
        File dataDir = new File(dir, "data/" + SdkContext.getCurrentActivity().getPackageName());

        DirectoryHelper.ensureDirectory(dataDir);

        return new File(dataDir, "a.a");
    }
}
