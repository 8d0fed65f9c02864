// Stand-in for the ad SDK's activity tracker (tracking.ActivityTracker), which no registry serves:
// it keeps the application context it is started with and tracks nothing.
package tracking;

import android.content.Context;

public final class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private Context context;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
