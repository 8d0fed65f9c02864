// Stand-in for the ad SDK's screen tracker (tracking.ScreenTracker), which no registry serves:
// it keeps the screen name and the view it is bound to and tracks nothing.
package tracking;

import android.view.View;

public final class ScreenTracker {
    private String screen;

    private View view;

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void bind(View view) {
        this.view = view;
    }

    public String getScreen() {
        return screen;
    }

    public View getView() {
        return view;
    }
}
