/*
 * Holds typed references to the views of the common_list_loading layout: a FrameLayout root, a
 * MaterialButton and two LinearLayout containers. inflate builds the view tree from the layout and
 * passes it to bind. bind looks up each child by id, casts it, and throws a NullPointerException
 * naming the first id it cannot find. On success the references are final for the binding's
 * lifetime.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import jp.solveren.melrotia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CommonListLoadingBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final MaterialButton loadingButton;

    @NonNull
    public final LinearLayout loadingButtonContainer;

    @NonNull
    public final LinearLayout loadingProgressContainer;

    public CommonListLoadingBinding(
            @NonNull FrameLayout rootView,
            @NonNull MaterialButton loadingButton,
            @NonNull LinearLayout loadingButtonContainer,
            @NonNull LinearLayout loadingProgressContainer
    ) {
        this.rootView = rootView;
        this.loadingButton = loadingButton;
        this.loadingButtonContainer = loadingButtonContainer;
        this.loadingProgressContainer = loadingProgressContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonListLoadingBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false even when attaching, so the parent only supplies layout parameters
        // and addView below does the attaching. With attachToParent true the parent must be
        // non-null, or addView throws.
        View root = inflater.inflate(R.layout.common_list_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonListLoadingBinding bind(@NonNull View rootView) {
        int viewId;
        // viewId is assigned inside the call so that, if the lookup returns null, missingId
        // reports exactly this id. The lookups run in a fixed order: if the button and both
        // containers are all absent, the message names common_loading_button.
        MaterialButton loadingButton =
                (MaterialButton) ViewBindings.findChildViewById(rootView, viewId = R.id.common_loading_button);
        if (loadingButton == null) {
            return missingId(rootView, viewId);
        }

        LinearLayout loadingButtonContainer =
                (LinearLayout) ViewBindings.findChildViewById(rootView, viewId = R.id.common_loading_button_container);
        if (loadingButtonContainer == null) {
            return missingId(rootView, viewId);
        }

        LinearLayout loadingProgressContainer =
                (LinearLayout) ViewBindings.findChildViewById(rootView, viewId = R.id.common_loading_progress_container);
        if (loadingProgressContainer == null) {
            return missingId(rootView, viewId);
        }

        // The root is cast without a check, so a root that is not a FrameLayout throws
        // ClassCastException here, after all three lookups succeed.
        return new CommonListLoadingBinding(
                (FrameLayout) rootView,
                loadingButton,
                loadingButtonContainer,
                loadingProgressContainer
        );
    }

    /**
     * Always throws. The binding return type only lets bind write return missingId(...), so every
     * path through bind ends in a return. The message carries the full resource name from
     * getResourceName.
     */
    @NonNull
    private static CommonListLoadingBinding missingId(@NonNull View rootView, int viewId) {
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
