/*
 * Holds the SDK version string that SdkState.getSdkVersion returns.
 */
package com.lanravex.mmsdk;

public class MMVersions {

    public static final String SDK_VERSION = "3.1.0";//sdk版本号
}
