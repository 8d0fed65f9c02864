/*
 * Binds one row of the muted owner list: an owner name text, a thumbnail image wrapped in a
 * container, and an unregister control, all under a ConstraintLayout root. inflate builds
 * R.layout.muted_owner_list_item and hands its root to bind. bind finds the four children by id in
 * a fixed order and returns a binding only if every one exists. Otherwise it throws with the first
 * missing id's resource name. The binding fixes which view instances a row's code works with, so a
 * list adapter can create one per row and reuse its fields.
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

import com.google.android.material.imageview.ShapeableImageView;

import jp.solveren.melrotia.R;

public final class MutedOwnerListItemBinding implements ViewBinding {
    /**
     * The row's root as a ConstraintLayout; bind's cast fails if the layout root is of another
     * type.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView mutedOwnerListItemOwnerName;

    /**
     * A ShapeableImageView, so the layout must declare that class or a subclass under this id.
     */
    @NonNull
    public final ShapeableImageView mutedOwnerListItemThumbnail;

    @NonNull
    public final FrameLayout mutedOwnerListItemThumbnailContainer;

    /**
     * Typed as a FrameLayout rather than a Button. Code using it works through FrameLayout and
     * View methods.
     */
    @NonNull
    public final FrameLayout mutedOwnerListItemUnregisterButton;

    public MutedOwnerListItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView mutedOwnerListItemOwnerName, @NonNull ShapeableImageView mutedOwnerListItemThumbnail, @NonNull FrameLayout mutedOwnerListItemThumbnailContainer, @NonNull FrameLayout mutedOwnerListItemUnregisterButton) {
        this.rootView = rootView;
        this.mutedOwnerListItemOwnerName = mutedOwnerListItemOwnerName;
        this.mutedOwnerListItemThumbnail = mutedOwnerListItemThumbnail;
        this.mutedOwnerListItemThumbnailContainer = mutedOwnerListItemThumbnailContainer;
        this.mutedOwnerListItemUnregisterButton = mutedOwnerListItemUnregisterButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MutedOwnerListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes the inflater return the row's own root. That matters because bind must
        // receive the layout root, not the parent.
        View root = inflater.inflate(R.layout.muted_owner_list_item, parent, false);
        // Manual attach on request. Adapters that create rows for a list typically pass false and
        // let the list attach the row.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MutedOwnerListItemBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress so the failure path can name it.
        int id;
        missingId: {
            // Each lookup runs only if the previous succeeded. For example, a missing thumbnail
            // leaves the container and unregister lookups unrun, and the error names
            // muted_owner_list_item_thumbnail.
            id = R.id.muted_owner_list_item_owner_name;
            TextView mutedOwnerListItemOwnerName = ViewBindings.findChildViewById(rootView, id);
            if (mutedOwnerListItemOwnerName != null) {
                id = R.id.muted_owner_list_item_thumbnail;
                ShapeableImageView mutedOwnerListItemThumbnail = ViewBindings.findChildViewById(rootView, id);
                if (mutedOwnerListItemThumbnail != null) {
                    id = R.id.muted_owner_list_item_thumbnail_container;
                    FrameLayout mutedOwnerListItemThumbnailContainer = ViewBindings.findChildViewById(rootView, id);
                    if (mutedOwnerListItemThumbnailContainer != null) {
                        id = R.id.muted_owner_list_item_unregister_button;
                        FrameLayout mutedOwnerListItemUnregisterButton = ViewBindings.findChildViewById(rootView, id);
                        if (mutedOwnerListItemUnregisterButton != null) {
                            return new MutedOwnerListItemBinding((ConstraintLayout) rootView, mutedOwnerListItemOwnerName, mutedOwnerListItemThumbnail, mutedOwnerListItemThumbnailContainer, mutedOwnerListItemUnregisterButton);
                        }
                    }
                }
            }
            break missingId;
        }
        // Converts the id of the first missing child into its resource name for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
