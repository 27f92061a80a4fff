/*
 * Keeps the current session id and type in static fields shared by all callers. setSession
 * replaces both at once, and the id stays empty until it is first called.
 */
package com.lanravex.mmsdk;

/**
 * Sdk状态
 */

public class SdkState {

    private static String sessionId = "";
    private static int sessionType = 0;

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSession(String sessionId, int sessionType) {
        SdkState.sessionId = sessionId;
        SdkState.sessionType = sessionType;
    }

    public static String getSdkVersion() {
        return MMVersions.SDK_VERSION;
    }
}
