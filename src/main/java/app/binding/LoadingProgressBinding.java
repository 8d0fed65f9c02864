/*
 * Wraps a LinearLayout root that must contain a view with the id loading_progress_bar, and exposes
 * the root and that ProgressBar.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import jp.solveren.melrotia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Offers bind only, for an already inflated view. MelririoTopBinding binds it from the view under
 * melririo_top_loading.
 */
public final class LoadingProgressBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    /**
     * Same object as rootView.
     */
    @NonNull
    public final LinearLayout content;

    @NonNull
    public final ProgressBar loadingProgressBar;

    public LoadingProgressBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout content,
            @NonNull ProgressBar loadingProgressBar
    ) {
        this.rootView = rootView;
        this.content = content;
        this.loadingProgressBar = loadingProgressBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingProgressBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast comes before the lookup, so a root that is not a LinearLayout fails with
            // ClassCastException even when the progress bar exists.
            LinearLayout content = (LinearLayout) rootView;
            ProgressBar loadingProgressBar =
                    (ProgressBar) ViewBindings.findChildViewById(rootView, id = R.id.loading_progress_bar);
            if (loadingProgressBar == null) {
                break missingId;
            }

            // content is passed for both rootView and content, so both fields refer to the root.
            return new LoadingProgressBinding(content, content, loadingProgressBar);
        }
        // Only the single lookup can break out of the block, so the message always names
        // loading_progress_bar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
