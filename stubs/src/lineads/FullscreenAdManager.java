// Stand-in for the LINE Ads SDK, which no registry serves: the full-screen ad manager. initialize keeps the
// application context and the configuration; it loads no ads.
package lineads;

import android.content.Context;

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
