// Stand-in for the Repro SDK (io.repro.android), which no registry serves: its log, written to
// the Android log under the tag "Repro".
package io.repro.android;

import android.util.Log;

public final class ReproLog {
    private static final String TAG = "Repro";

    private ReproLog() {
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
