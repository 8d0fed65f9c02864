/*
 * Creates or wraps the home_pick_up_past_item layout and holds its ConstraintLayout root, a
 * TextView and an ImageView. Its layout field holds the very same object as rootView, since bind
 * fills both from the root view. inflate creates the tree and calls bind. bind resolves the text
 * and then the thumbnail by id, throwing at the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class HomePickUpPastItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final TextView pickUpPastItemText;

    @NonNull
    public final ImageView pickUpPastItemThumbnail;

    public HomePickUpPastItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout layout, @NonNull TextView pickUpPastItemText,
            @NonNull ImageView pickUpPastItemThumbnail) {
        this.rootView = rootView;
        this.layout = layout;
        this.pickUpPastItemText = pickUpPastItemText;
        this.pickUpPastItemThumbnail = pickUpPastItemThumbnail;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomePickUpPastItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is left false so the parent only supplies layout params. A non-null parent is
        // required when attachToParent is true, because addView is called on it.
        View root = inflater.inflate(R.layout.home_pick_up_past_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomePickUpPastItemBinding bind(@NonNull View rootView) {
        int id;
        // The root is cast before any lookup, so a root that is not a ConstraintLayout fails with
        // ClassCastException before either child id is checked.
        missingId: {
            ConstraintLayout layout = (ConstraintLayout) rootView;

            // The child ids are reached only after the cast succeeds. If the text view is missing,
            // the message names home_pick_up_past_item_text.
            id = R.id.home_pick_up_past_item_text;
            TextView pickUpPastItemText = ViewBindings.findChildViewById(rootView, id);
            if (pickUpPastItemText == null) {
                break missingId;
            }

            id = R.id.home_pick_up_past_item_thumbnail;
            ImageView pickUpPastItemThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (pickUpPastItemThumbnail == null) {
                break missingId;
            }

            // rootView and layout refer to one object, so both arguments receive the same
            // ConstraintLayout.
            return new HomePickUpPastItemBinding((ConstraintLayout) rootView, layout,
                    pickUpPastItemText, pickUpPastItemThumbnail);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
