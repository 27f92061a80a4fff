package com.lanravex.mmcy.union.sdk.utils;

/**
 * The CDN addresses that answer each API mode's server prefixes, and the prefixes they gave.
 */
public class Constants {

    /** The union server prefixes from the CDN, each ending in "/". */
    public static String[] cSdkPrefix;

    /** The MM SDK server prefixes from the CDN, Base64-encoded, as the MM SDK takes them. */
    public static String[] mmSdkPrefix;

    /**
     * Each API mode lists its CDN addresses. Only production, below, has more than one.
     */
    public static String[] test_prefix_path = {"http://test.cdn.csdk.sdkdev.example/union/prefix"};

    public static String[] shaxiang_prefix_path = {"http://sandbox-cdn.wcsdk.sdkdev.example/union/prefix"};

    public static String[] pre_prefix_path = {"http://pre-cdn.wcsdk.sdkdev.example/union/prefix"};

    /**
     * Production lists two addresses. The other modes list one each.
     */
    public static String[] normal_prefix_path = {"https://cdn.wcsdk.sdkprod.example/union/prefix",
            "https://cdn2.wcsdk.sdkprod.example/union/prefix"};

    public static String[] quanmin_pre_prefix_path = {"http://pre-cdn.qmsdk.sdkdev.example/union/prefix"};

    public static String[] quanmin_normal_prefix_path = {"https://cdn.qmsdk.sdkprod.example/union/prefix"};
}
