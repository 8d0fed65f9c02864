/*
 * Binds one tag tile of the search top screen: an image, a FrameLayout overlay above it and a text
 * label, inside a MaterialCardView root. inflate builds R.layout.search_top_tag_item and passes
 * the root to bind. bind finds the three children in order, image, foreground, label, and returns
 * a binding only when all exist. Otherwise it throws naming the first id that was missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import jp.solveren.melrotia.R;

public final class SearchTopTagItemBinding implements ViewBinding {
    /**
     * The card root; bind's cast requires the layout root to be a MaterialCardView or a subclass.
     */
    @NonNull
    public final MaterialCardView rootView;

    @NonNull
    public final ImageView searchTopTagItemImage;

    /**
     * A FrameLayout, so the layout must declare that type under
     * search_top_tag_item_image_foreground.
     */
    @NonNull
    public final FrameLayout searchTopTagItemImageForeground;

    @NonNull
    public final TextView searchTopTagItemLabel;

    public SearchTopTagItemBinding(@NonNull MaterialCardView rootView, @NonNull ImageView searchTopTagItemImage, @NonNull FrameLayout searchTopTagItemImageForeground, @NonNull TextView searchTopTagItemLabel) {
        this.rootView = rootView;
        this.searchTopTagItemImage = searchTopTagItemImage;
        this.searchTopTagItemImageForeground = searchTopTagItemImageForeground;
        this.searchTopTagItemLabel = searchTopTagItemLabel;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchTopTagItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false returns the card itself instead of the parent; attaching happens below only if
        // requested.
        View root = inflater.inflate(R.layout.search_top_tag_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchTopTagItemBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress so a failure names the right child.
        int id;
        missingId: {
            // If the image is missing, neither the foreground nor the label is searched, and the
            // error names search_top_tag_item_image.
            id = R.id.search_top_tag_item_image;
            ImageView searchTopTagItemImage = ViewBindings.findChildViewById(rootView, id);
            if (searchTopTagItemImage != null) {
                id = R.id.search_top_tag_item_image_foreground;
                FrameLayout searchTopTagItemImageForeground = ViewBindings.findChildViewById(rootView, id);
                if (searchTopTagItemImageForeground != null) {
                    id = R.id.search_top_tag_item_label;
                    TextView searchTopTagItemLabel = ViewBindings.findChildViewById(rootView, id);
                    if (searchTopTagItemLabel != null) {
                        // Reached only after all three lookups found views; the cast fails with
                        // ClassCastException for a non-card root.
                        return new SearchTopTagItemBinding((MaterialCardView) rootView, searchTopTagItemImage, searchTopTagItemImageForeground, searchTopTagItemLabel);
                    }
                }
            }
            break missingId;
        }
        // Resolves the leftover id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
