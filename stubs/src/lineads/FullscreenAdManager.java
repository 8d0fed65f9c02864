package lineads;

import android.content.Context;

/**
 * Stand-in for the LINE Ads SDK's full-screen ad manager (the SDK is not served by any registry).
 * initialize keeps the application context and the configuration; it loads no ads.
 */
public final class FullscreenAdManager {
    private static Context context;
    private static FullscreenAdConfig config;

    private FullscreenAdManager() {
    }

    public static synchronized void initialize(Context context, FullscreenAdConfig config) {
        FullscreenAdManager.context = context.getApplicationContext();
        FullscreenAdManager.config = config;
    }
}
