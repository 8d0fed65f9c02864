// Stand-in for the Ad Generation SDK's log (com.socdm.d.adgeneration.utils), which no registry
// serves: writes to the Android log under the tag "ADG"; debug lines only while debug logging is on.
package com.socdm.d.adgeneration.utils;

import android.util.Log;

public final class Logger {
    public static final Logger INSTANCE = new Logger();
    private static final String TAG = "ADG";
    private static boolean debugLogging;

    private Logger() {
    }

    public static boolean isDebugLogging() {
        return debugLogging;
    }

    public static void setDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }

    public void debug(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    public void error(String message) {
        Log.e(TAG, message);
    }
}
