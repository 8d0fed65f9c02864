// Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), which no registry serves:
// the app registration and its switches, kept in memory. No request is ever sent.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static String appKey;
    private static boolean loggingEnabled;
    private static boolean testMode;
    private static boolean debugMode;

    private AdRegistration() {
    }

    public static void getInstance(String key, Context context) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void enableLogging(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static void enableTesting(boolean enabled) {
        testMode = enabled;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void enableDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
