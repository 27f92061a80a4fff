/*
 * Recovers a saved login from two files under data/<package name> in the storage directory: u.u
 * holds JSON fields, and a.a holds a serialized Triple DES key that decrypts some of them.
 * restoreSession reads the fields through readStoredFields and re-encrypts the token and user name
 * with AES via CipherUtil. It then saves them as a map through PrefStore under digested key names
 * and deletes both files with clearSession. Paths come from SdkContext's current activity, so
 * every file method needs one to be set.
 */
package com.lanravex.mmsdk.util;

import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.utils.DirectoryHelper;
import com.lanravex.mmsdk.utils.PrefStore;
import com.lanravex.mmsdk.utils.StringHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionStore {

    public static String read(File file) {
        StringBuffer sb = new StringBuffer();
        InputStream fis = null;
        InputStreamReader is = null;
        BufferedReader br = null;
        String line = null;
        try {
            fis = new FileInputStream(file);
            is = new InputStreamReader(fis);
            br = new BufferedReader(is);
            line = br.readLine();
            while (line != null) {
                // Each line is followed by "<br>", so a multi-line file comes back as one string
                // with no newlines.
                sb.append(line + "<br>");
                line = br.readLine();
            }
        } catch (IOException e) {
            // On a read error the lines read so far are returned, and a missing file gives an
            // empty string, since FileNotFoundException is an IOException.
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                //ignore
            }
        }
        return sb.toString();
    }
    /**
     * 解密
     *
     */
    private static String decryptDesede(byte[] src, SecretKey key) {
        // Returns null if the cipher cannot be set up, the key does not suit DESede, or the data
        // fails to decrypt, for example with bad padding; decryptField passes that null on.
        String str = null;
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            System.out.println(2);
            byte[] result = cipher.doFinal(src);
            System.out.println(3);
            str = new String(result, "utf-8");
        } catch(Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 加载密钥
     */

    public static SecretKey loadSecretKey(@NonNull String keyFileName) {
        // Null is returned when the file is missing or unreadable, holds a class outside the two
        // allowed, or holds an object that is not a SecretKey.
        SecretKey secretKey = null;
        File file = new File(keyFileName);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            // Only a key (its class and its byte array) is read from the file.
            ois = new ObjectInputStream(new FileInputStream(keyFileName)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Only SecretKeySpec and byte arrays ("[B") may be resolved; any other class
                    // descriptor aborts deserialization with InvalidClassException before that
                    // class is loaded.
                    if (!SecretKeySpec.class.getName().equals(desc.getName()) && !"[B".equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "not a key");
                    }
                    return super.resolveClass(desc);
                }
            };
            secretKey = (SecretKey)ois.readObject();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                //ignore
            }
        }
        return secretKey;
    }


    public static void restoreSession() {
        // Nothing happens when u.u is missing or its JSON lacks a field; otherwise the files are
        // deleted only after PrefStore.save returns, because an exception from it skips
        // clearSession and leaves them for the next call.
        File userFile = getUserFile();
        if (userFile.exists()) {
            String[] userFields = readStoredFields();
            if (userFields != null) {
                String userName = userFields[0];
                String token = userFields[1];
                // Fields arrive as {name, token, auto-login flag, phone, ipl}, and only the exact
                // string "true" turns on auto-login.
                boolean autoLogin = "true".equals(userFields[2]);
                try {
                    HashMap sdkInfo = new HashMap();
                    // With auto-login the encrypted token goes under the digested "userToken"
                    // name; without it that entry is an empty string, while any non-empty token is
                    // still kept under "backupUserToken".
                    if (autoLogin) {
                        final String mKey = "YOUR_AES_KEY_16B";
                        // encryptAes returns null instead of throwing, for example when token is
                        // null because decryption failed, so the map can hold null values.
                        sdkInfo.put(StringHelper.digest("userToken"), CipherUtil.encryptAes(token, mKey));
                    } else {
                        sdkInfo.put(StringHelper.digest("userToken"), "");
                    }
                    if (!("".equals(token) || token == null)) {
                        final String mKey = "YOUR_AES_KEY_16B";
                        sdkInfo.put(StringHelper.digest("backupUserToken"), CipherUtil.encryptAes(token, mKey));
                    }
                    final String mKey = "YOUR_AES_KEY_16B";
                    sdkInfo.put(StringHelper.digest("userName"), CipherUtil.encryptAes(userName, mKey));

                    // Map keys are digests of the field names, not the names themselves, and the
                    // map is written under the digest of "sdkInfo".
                    PrefStore.save(SdkContext.getCurrentActivity().getApplicationContext(), StringHelper.digest("sdkInfo"), sdkInfo);
                    clearSession();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * File.delete returns false without throwing when a file is absent, so this can run when
     * nothing is stored.
     */
    public static void clearSession() {
        File keyFile = getKeyFile();
        File userFile = getUserFile();
        keyFile.delete();
        userFile.delete();
    }

    public static String[] readStoredFields() {
        String u = null, t = null, phone = null, ipl = null;
        String autoLogin;
        File userFile = getUserFile();
        // A missing JSON key makes getString throw JSONException, and the method then returns null
        // just as for a missing file.
        if (userFile.exists()) {
            try {
                JSONObject jo = new JSONObject(read(userFile));
                u = jo.getString("n");
                t = jo.getString("t");
                phone = jo.getString("ph");
                autoLogin = jo.getString("ial");
                ipl = jo.getString("ipl");

                String rawU = u, rawT = t, rawPhone = phone;

                rawU = decryptField(u);
                rawT = decryptField(t);
                rawPhone = decryptField(phone);

                // Name, token and phone are decrypted, while the auto-login flag and ipl are
                // returned as stored.
                return new String[] { rawU, rawT, autoLogin, rawPhone, ipl };
            } catch (JSONException e) {
                // ignore
            }
        }
        return null;
    }

    private static String decryptField(@NonNull String encrytedField) {
        String decrypted;
        // Empty fields, and every field when a.a holds no readable key, are returned unchanged;
        // the key file is loaded again for each field.
        if (!TextUtils.isEmpty(encrytedField)) {
            File keyFile = getKeyFile();
            SecretKey key = loadSecretKey(keyFile.toString());
            if (key != null) {
                // The field is Base64 text of the DESede ciphertext, and a failed decryption
                // yields null here.
                decrypted = decryptDesede(Base64.decode(encrytedField.getBytes(), Base64.DEFAULT), key);
            } else {
                decrypted = encrytedField;
            }
        } else {
            decrypted = encrytedField;
        }
        return decrypted;
    }

    public static File getStorageDir() {
        String externalStorageRootDir = Environment.getExternalStorageDirectory().getPath();
        String state = Environment.getExternalStorageState();
        // With storage mounted, API 18 and later use the app-private "file" directory from
        // Context.getDir, where mode 0 is MODE_PRIVATE, while older versions use the external
        // storage root; without mounted storage the private directory is used.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            if(Build.VERSION.SDK_INT >= 18){
                return SdkContext.getCurrentActivity().getDir("file", 0);
            }
            else{
                return Environment.getExternalStorageDirectory();
            }

           } else {
            return SdkContext.getCurrentActivity().getDir("file", 0);
        }
    }

    @NonNull
    private static File getUserFile() {
        // u.u and a.a share this directory, and ensureDirectory is called on it each time a path
        // is built.
        File dir = new File(getStorageDir(),"data/" + SdkContext.getCurrentActivity().getPackageName());
        DirectoryHelper.ensureDirectory(dir);
        return new File(dir, "u.u");
    }

    @NonNull
    private static File getKeyFile() {
        File dir = new File(getStorageDir(),"data/" + SdkContext.getCurrentActivity().getPackageName());
        DirectoryHelper.ensureDirectory(dir);
        return new File(dir, "a.a");
    }
}
