/*
 * Creates or wraps the muted_owner_list_header layout and holds its ConstraintLayout root, two
 * TextViews, the two FrameLayouts that contain them, and a MaterialButton. inflate creates the
 * views and delegates to bind. bind resolves all five children by id in a fixed order and builds
 * the binding through the constructor. The first missing id ends the lookups with an exception
 * naming it, so any binding returned has every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import jp.solveren.melrotia.R;

public final class MutedOwnerListHeaderBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView headerDescription;

    @NonNull
    public final FrameLayout headerDescriptionContainer;

    @NonNull
    public final TextView headerItemCount;

    @NonNull
    public final FrameLayout headerItemCountContainer;

    @NonNull
    public final MaterialButton evvoTraLeadButton;

    public MutedOwnerListHeaderBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView headerDescription,
            @NonNull FrameLayout headerDescriptionContainer,
            @NonNull TextView headerItemCount,
            @NonNull FrameLayout headerItemCountContainer,
            @NonNull MaterialButton evvoTraLeadButton) {
        this.rootView = rootView;
        this.headerDescription = headerDescription;
        this.headerDescriptionContainer = headerDescriptionContainer;
        this.headerItemCount = headerItemCount;
        this.headerItemCountContainer = headerItemCountContainer;
        this.evvoTraLeadButton = evvoTraLeadButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MutedOwnerListHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params during inflation. Attaching happens below, and
        // only if the flag asks for it.
        View root = inflater.inflate(R.layout.muted_owner_list_header, parent, false);
        // addView runs only here, so this path requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MutedOwnerListHeaderBinding bind(@NonNull View rootView) {
        int id;
        // Each assignment to id comes right before its lookup. For example, if the item count
        // container is missing, the two description views and the count text are found, then the
        // break leaves muted_owner_list_header_item_count_container in id.
        missingId: {
            id = R.id.muted_owner_list_header_description;
            TextView headerDescription = ViewBindings.findChildViewById(rootView, id);
            if (headerDescription == null) {
                break missingId;
            }

            id = R.id.muted_owner_list_header_description_container;
            FrameLayout headerDescriptionContainer = ViewBindings.findChildViewById(rootView, id);
            if (headerDescriptionContainer == null) {
                break missingId;
            }

            id = R.id.muted_owner_list_header_item_count;
            TextView headerItemCount = ViewBindings.findChildViewById(rootView, id);
            if (headerItemCount == null) {
                break missingId;
            }

            id = R.id.muted_owner_list_header_item_count_container;
            FrameLayout headerItemCountContainer = ViewBindings.findChildViewById(rootView, id);
            if (headerItemCountContainer == null) {
                break missingId;
            }

            // The id ending in premium_merit_lead_button fills the field evvoTraLeadButton. The
            // field name does not match the id, so searching the layout by field name will not
            // find it.
            id = R.id.muted_owner_list_header_premium_merit_lead_button;
            MaterialButton evvoTraLeadButton = ViewBindings.findChildViewById(rootView, id);
            if (evvoTraLeadButton == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout throws ClassCastException here, after all five
            // lookups have passed.
            return new MutedOwnerListHeaderBinding((ConstraintLayout) rootView, headerDescription,
                    headerDescriptionContainer, headerItemCount, headerItemCountContainer,
                    evvoTraLeadButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
