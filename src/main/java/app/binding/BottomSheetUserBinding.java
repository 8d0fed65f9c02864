/*
 * Binds the user sheet's three text views to its ConstraintLayout root. inflate creates the tree
 * unattached, attaches it only on request, and passes it to bind. bind looks the views up in
 * order, reassigning id before each lookup. A missing view breaks out of the labeled block to the
 * one throw, whose message reports the last id tried, which is the absent view. All three views
 * are required; none is optional.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

/**
 * Views of the bottom_sheet_user layout (the user top's menu sheet), rooted at a ConstraintLayout.
 */
public final class BottomSheetUserBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView displayName;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    public BottomSheetUserBinding(@NonNull ConstraintLayout rootView, @NonNull TextView displayName,
            @NonNull TextView title, @NonNull TextView subtitle) {
        this.rootView = rootView;
        this.displayName = displayName;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetUserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bottom_sheet_user, parent, false);
        // attachToParent true needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetUserBinding bind(@NonNull View rootView) {
        int id;
        // Every failed lookup below breaks here to reach the shared throw, skipping the return.
        missingId: {
            id = R.id.bottom_sheet_user_display_name;
            TextView displayName = ViewBindings.findChildViewById(rootView, id);
            if (displayName == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_user_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Example: if the display name and title are found but this view is not, the break
            // leaves id at R.id.bottom_sheet_user_subtitle, and the message names it.
            id = R.id.bottom_sheet_user_subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            // This unchecked cast requires the root to be a ConstraintLayout.
            return new BottomSheetUserBinding((ConstraintLayout) rootView, displayName, title, subtitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
