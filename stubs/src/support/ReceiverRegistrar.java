// Stand-in for the ad SDK's broadcast receiver registration (support.ReceiverRegistrar), which no
// registry serves: it registers no receiver and only records that it was called.
package support;

import android.content.Context;

public final class ReceiverRegistrar {
    private static boolean registered;

    private ReceiverRegistrar() {
    }

    public static void register(Context context) {
        registered = true;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
