/*
 * Creates or wraps the search_top_header layout and holds its LinearLayout root, a
 * ConstraintLayout pickup container, an ImageView and a MaterialCardView wrapper. inflate creates
 * the views and calls bind. bind finds the container, the image and then the wrapper by id,
 * building the binding only when all three exist. At the first missing id it throws an exception
 * naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import jp.solveren.melrotia.R;

public final class SearchTopHeaderBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout pickupContainer;

    @NonNull
    public final ImageView pickupImage;

    @NonNull
    public final MaterialCardView pickupImageWrapper;

    public SearchTopHeaderBinding(@NonNull LinearLayout rootView,
            @NonNull ConstraintLayout pickupContainer, @NonNull ImageView pickupImage,
            @NonNull MaterialCardView pickupImageWrapper) {
        this.rootView = rootView;
        this.pickupContainer = pickupContainer;
        this.pickupImage = pickupImage;
        this.pickupImageWrapper = pickupImageWrapper;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchTopHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but attach false gives the root the parent's layout params
        // without adding it. The addView below does the attaching and requires a non-null parent.
        View root = inflater.inflate(R.layout.search_top_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchTopHeaderBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the lookup in progress. For example, a missing
        // search_top_header_pickup_image_wrapper is reported by name even though the image inside
        // it was found.
        missingId: {
            id = R.id.search_top_header_pickup_container;
            ConstraintLayout pickupContainer = ViewBindings.findChildViewById(rootView, id);
            if (pickupContainer == null) {
                break missingId;
            }

            id = R.id.search_top_header_pickup_image;
            ImageView pickupImage = ViewBindings.findChildViewById(rootView, id);
            if (pickupImage == null) {
                break missingId;
            }

            id = R.id.search_top_header_pickup_image_wrapper;
            MaterialCardView pickupImageWrapper = ViewBindings.findChildViewById(rootView, id);
            if (pickupImageWrapper == null) {
                break missingId;
            }

            // The root view has to be a LinearLayout for this cast to succeed. The three children
            // are located beneath it.
            return new SearchTopHeaderBinding((LinearLayout) rootView, pickupContainer, pickupImage,
                    pickupImageWrapper);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
