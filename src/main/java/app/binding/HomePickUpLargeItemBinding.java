/*
 * Wraps the views of the pick-up large item layout: a RoundedButton, a CardView, a description
 * TextView and an ImageView under a ConstraintLayout root. Only bind is provided, so the layout
 * must be inflated elsewhere and its root passed in. bind looks up each child by id, throws a
 * NullPointerException naming the first absent one, and builds the binding. root and rootContainer
 * hold the same view.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.RoundedButton;

/**
 * Unlike the other bindings in this package, there is no inflate method. Callers inflate the
 * layout themselves and call bind with its root.
 */
public final class HomePickUpLargeItemBinding implements ViewBinding {
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final RoundedButton homePickUpLargeItemButton;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final ConstraintLayout rootContainer;
    @NonNull
    public final TextView description;
    @NonNull
    public final ImageView image;
    public HomePickUpLargeItemBinding(@NonNull ConstraintLayout root,
                                      @NonNull RoundedButton homePickUpLargeItemButton,
                                      @NonNull CardView cardView,
                                      @NonNull ConstraintLayout rootContainer,
                                      @NonNull TextView description, @NonNull ImageView image) {
        this.root = root;
        this.homePickUpLargeItemButton = homePickUpLargeItemButton;
        this.cardView = cardView;
        this.rootContainer = rootContainer;
        this.description = description;
        this.image = image;
    }

    /**
     * Checks run in the order button, card, description, image. If both the card and the image
     * were missing, only the card id would be reported.
     */
    @NonNull
    public static HomePickUpLargeItemBinding bind(@NonNull View rootView) {
        // Every child view is required; the first missing id is reported below.
        int id;
        missingId: {
            id = R.id.home_pick_up_large_item_button;
            RoundedButton homePickUpLargeItemButton = ViewBindings.findChildViewById(rootView, id);
            if (homePickUpLargeItemButton == null) {
                break missingId;
            }

            id = R.id.home_pick_up_large_item_card;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            // rootContainer is rootView cast, not looked up. The cast runs between the card and
            // description lookups, so a root that is not a ConstraintLayout throws
            // ClassCastException before the later ids are checked.
            ConstraintLayout rootContainer = (ConstraintLayout) rootView;

            id = R.id.home_pick_up_large_item_description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.home_pick_up_large_item_image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // The second cast of the same rootView makes root and rootContainer the same
            // reference.
            return new HomePickUpLargeItemBinding((ConstraintLayout) rootView,
                    homePickUpLargeItemButton, cardView, rootContainer, description, image);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
