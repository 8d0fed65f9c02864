/*
 * Gives typed access to the force update layout. inflate creates the view tree unattached,
 * attaches it to the parent only when asked, and hands it to bind. bind looks up the one required
 * child, the button, and throws with its resource name if it is absent. The root view fills two
 * fields, rootView and activityForceUpdate, which are the same ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

/**
 * Holds the views of the force update screen (layout app_force_update).
 */
public final class AppForceUpdateBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout activityForceUpdate;

    @NonNull
    public final Button activityForceUpdateButton;

    private AppForceUpdateBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout activityForceUpdate, @NonNull Button activityForceUpdateButton) {
        this.rootView = rootView;
        this.activityForceUpdate = activityForceUpdate;
        this.activityForceUpdateButton = activityForceUpdateButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppForceUpdateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false so the returned view is the layout root, not the
        // parent. The parent still supplies layout params.
        View root = inflater.inflate(R.layout.app_force_update, parent, false);
        if (attachToParent) {
            // Passing attachToParent true requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppForceUpdateBinding bind(@NonNull View rootView) {
        int id = R.id.activity_force_update_button;
        Button activityForceUpdateButton = ViewBindings.findChildViewById(rootView, id);
        if (activityForceUpdateButton == null) {
            // getResourceName turns the numeric id into its package:type/name form for the
            // message.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // This is an unchecked cast, so bind needs a root that is a ConstraintLayout, or it throws
        // ClassCastException.
        ConstraintLayout activityForceUpdate = (ConstraintLayout) rootView;
        return new AppForceUpdateBinding((ConstraintLayout) rootView, activityForceUpdate, activityForceUpdateButton);
    }
}
