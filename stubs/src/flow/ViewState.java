// Stand-in for the Flow library's view state (flow), which no registry serves: what a history
// entry keeps of its view, saved when the view is left and put back when it is shown again.
package flow;

import android.view.View;

public interface ViewState {
    void save(View view);

    void restore(View view);
}
