// Stand-in for the ad SDK's configuration loader (tracking.ConfigLoader), which no registry serves:
// it keeps the application context it is started with and loads no configuration.
package tracking;

import android.content.Context;

public final class ConfigLoader {
    private static final ConfigLoader INSTANCE = new ConfigLoader();

    private Context context;

    public static ConfigLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
