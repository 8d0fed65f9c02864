/*
 * Static entry point that passes the application context to one shared, replaceable SdkInitializer
 * and reports whether it has run.
 */
package app.init;

import android.content.Context;

public final class Bootstrap {
    public static SdkInitializer initializer = new SdkInitializer();

    public static void init(Context context) {
        initializer.init(context.getApplicationContext());
    }

    public static boolean isInitialized() {
        return initializer.isInitialized();

    }
}
