/*
 * Static helpers for the union SDK. They read channel markers stored as entry names inside the
 * installed APK, check strings and arrays, check the network and whether an app is installed,
 * build the sorted parameter text that is signed, and read the sandbox flag from UnionContext.
 */
package com.lanravex.mmcy.union.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanravex.mmcy.union.sdk.UnionContext;
import com.weldafen.sdk.any.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Small helpers of the union SDK.
 */
public class SDKTools {

    /**
     * The value of the APK's logic-channel marker with this prefix (an entry named
     * "<prefix>..._<value>"), or "" when there is none.
     */
    public static String getLogicChannel(Context context, String prefix) {
        Map<String, String> values = getLogicChannel(context, new String[]{prefix});
        // Wraps the array form. Both a null map (the APK could not be read) and a prefix with no
        // match give "".
        return values == null || values.get(prefix) == null ? "" : values.get(prefix);
    }

    /**
     * The values of the APK's logic-channel markers, prefix to value; null when the APK can't be read.
     */
    public static Map<String, String> getLogicChannel(Context context, String[] prefixes) {
        ZipFile zipfile = null;
        try {
            // sourceDir is the installed APK's path, so the markers are read straight from the
            // package's own zip entries.
            zipfile = new ZipFile(context.getApplicationInfo().sourceDir);
            Map<String, String> values = new HashMap<String, String>();
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // Only the file-name part is matched. A root entry has no '/', so lastIndexOf
                // gives -1 and the whole name is kept.
                name = name.substring(name.lastIndexOf('/') + 1);
                for (String prefix : prefixes) {
                    int split = name.indexOf('_');
                    // The first matching entry wins for each prefix; later entries with the same
                    // prefix are ignored.
                    if (name.startsWith(prefix) && split >= 0 && !values.containsKey(prefix)) {
                        // For the entry "assets/chn_1001" and prefix "chn", the name becomes
                        // "chn_1001" and the text after its first '_' gives "1001".
                        values.put(prefix, name.substring(split + 1));
                    }
                }
            }
            return values;
        } catch (Exception e) {
            LogUtils.e("logic channel not read:" + e);
            // Any failure to open or walk the APK ends here with null instead of a partial map.
            return null;
        } finally {
            // The zip is closed on every path; a failure to close is only printed.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isNullOrEmpty(String str) {
        // Whitespace counts as empty here, so "  " gives true, while isEmpty below gives false for
        // it.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean contain(String[] array, String value) {
        // A null array contains nothing, so the answer is false rather than an exception.
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        return Utils.isNetworkAvailable(context);
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeixinAvilible(Context context, String wxAppId) {
        return isInstalled(context, "com.tencent.mm");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is turned into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The parameters as "key=value" pairs sorted by key and joined with "&", the text that is signed.
     */
    public static String sortMap(HashMap<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Keys are sorted in natural String order, which is case-sensitive, so "B" comes before
        // "a".
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            // For {b=2, a=1} this builds "a=1&b=2". An empty map gives "", and a null value is
            // written as "null".
            builder.append(key).append("=").append(params.get(key));
        }
        return builder.toString();
    }

    /**
     * Whether the SDK runs against the sandbox servers (meta-data isShaXiang).
     */
    public static boolean isSandbox() {
        // Reads the isShaXiang flag from the API settings held by UnionContext.
        return UnionContext.getInstance().getApiUrl().isShaXiang;
    }
}
