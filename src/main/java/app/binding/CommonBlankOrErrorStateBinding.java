/*
 * Binds the shared blank-or-error state layout, which has an icon, a message text and a retry
 * button under a LinearLayout root. inflate builds R.layout.common_blank_or_error_state and
 * delegates to bind. bind resolves the three children by id, stopping at the first one that is
 * missing and throwing with that id's resource name. The root is exposed twice, as rootView and as
 * commonBlankOrErrorState, because the layout's root itself carries that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class CommonBlankOrErrorStateBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Refers to the very same object as rootView. bind takes it by casting the root rather than by
     * an id lookup.
     */
    @NonNull
    public final LinearLayout commonBlankOrErrorState;

    @NonNull
    public final ImageView blankOrErrorIcon;

    @NonNull
    public final Button blankOrErrorRetryButton;

    @NonNull
    public final TextView blankOrErrorText;

    public CommonBlankOrErrorStateBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout commonBlankOrErrorState, @NonNull ImageView blankOrErrorIcon, @NonNull Button blankOrErrorRetryButton, @NonNull TextView blankOrErrorText) {
        this.rootView = rootView;
        this.commonBlankOrErrorState = commonBlankOrErrorState;
        this.blankOrErrorIcon = blankOrErrorIcon;
        this.blankOrErrorRetryButton = blankOrErrorRetryButton;
        this.blankOrErrorText = blankOrErrorText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonBlankOrErrorStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's root instead of the parent. If
        // the caller asked to attach, that root is added to the parent afterwards.
        View root = inflater.inflate(R.layout.common_blank_or_error_state, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonBlankOrErrorStateBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root's own id is not among the children that findChildViewById searches, so the
            // root view is cast and used directly. A root that is not a LinearLayout fails here
            // with a ClassCastException before any lookup.
            LinearLayout commonBlankOrErrorState = (LinearLayout) rootView;
            // Each assignment to id comes just before its lookup, so a failure reports exactly
            // this child. For example, a missing blank_or_error_retry_button leaves the text
            // lookup unrun.
            id = R.id.blank_or_error_icon;
            ImageView blankOrErrorIcon = ViewBindings.findChildViewById(rootView, id);
            if (blankOrErrorIcon != null) {
                id = R.id.blank_or_error_retry_button;
                Button blankOrErrorRetryButton = ViewBindings.findChildViewById(rootView, id);
                if (blankOrErrorRetryButton != null) {
                    id = R.id.blank_or_error_text;
                    TextView blankOrErrorText = ViewBindings.findChildViewById(rootView, id);
                    if (blankOrErrorText != null) {
                        return new CommonBlankOrErrorStateBinding((LinearLayout) rootView, commonBlankOrErrorState, blankOrErrorIcon, blankOrErrorRetryButton, blankOrErrorText);
                    }
                }
            }
            break missingId;
        }
        // Turns the numeric id left by the failed lookup into its readable resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
