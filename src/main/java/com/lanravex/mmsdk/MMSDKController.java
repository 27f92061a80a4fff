/*
 * Holds three error codes for failed page-resource checks, numbered 1001 to 1003.
 */
package com.lanravex.mmsdk;

/**
 * 页面资源校验失败时提示的错误码
 */
public class MMSDKController {
    public static final int ERROR_PAGE_MD5_1 = 1001;
    public static final int ERROR_PAGE_MD5_2 = 1002;
    public static final int ERROR_PAGE_MD5_3 = 1003;
}
