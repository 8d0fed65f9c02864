// Stand-in for the ad SDK's viewability tracker (tracking.ViewabilityTracker), which no registry
// serves: it keeps the application context it is started with and measures nothing.
package tracking;

import android.content.Context;

public final class ViewabilityTracker {
    private static final ViewabilityTracker INSTANCE = new ViewabilityTracker();

    private Context context;

    public static ViewabilityTracker getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
