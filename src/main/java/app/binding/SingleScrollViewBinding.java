/*
 * Wraps a view that is itself a NestedScrollView: bind checks for null, casts, and stores the same
 * object as both rootView and scrollView.
 */
package app.binding;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class SingleScrollViewBinding implements ViewBinding {
    public final NestedScrollView rootView;

    public final NestedScrollView scrollView;

    public SingleScrollViewBinding(NestedScrollView rootView,
            NestedScrollView scrollView) {
        this.rootView = rootView;
        this.scrollView = scrollView;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    public static SingleScrollViewBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup happens; a root of another class throws ClassCastException here.
        NestedScrollView scrollView = (NestedScrollView) rootView;

        return new SingleScrollViewBinding(scrollView, scrollView);
    }
}
