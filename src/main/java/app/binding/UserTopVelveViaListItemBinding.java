/*
 * Binds the user_top_public_mylist_list_item layout, a ConstraintLayout row, to a description
 * text, a CardView wrapper and a HomeThreeTileItemThumbnailView. inflate creates the row and
 * passes it to bind, which looks up the three children in order. bind throws naming the first
 * missing id, or builds the binding with the root used for both root and container.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.home.container.HomeThreeTileItemThumbnailView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UserTopVelveViaListItemBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextView description;
    /**
     * Not a separate view: bind passes the cast root here, so container and root are the same
     * object.
     */
    public final ConstraintLayout container;
    public final CardView thumbnailContainerWrapper;
    public final HomeThreeTileItemThumbnailView thumbnails;
    
    public UserTopVelveViaListItemBinding(
            final ConstraintLayout root,
            final TextView description,
            final ConstraintLayout container,
            final CardView thumbnailContainerWrapper,
            final HomeThreeTileItemThumbnailView thumbnails
    ) {
        this.root = root;
        this.description = description;
        this.container = container;
        this.thumbnailContainerWrapper = thumbnailContainerWrapper;
        this.thumbnails = thumbnails;
    }
    
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
    
    @NonNull
    public static UserTopVelveViaListItemBinding bind(@NonNull final View view) {
        // The ids use the user_top_public_mylist_list_item prefix; viewId is updated before each
        // lookup so the exception names the one that failed.
        int viewId = R.id.user_top_public_mylist_list_item_description;
        final TextView description = (TextView)ViewBindings.findChildViewById(view, R.id.user_top_public_mylist_list_item_description);
        if (description != null) {
            // Cast right after the description is found, so a root that is not a ConstraintLayout
            // throws ClassCastException before the CardView lookup.
            final ConstraintLayout constraintLayout = (ConstraintLayout)view;
            viewId = R.id.user_top_public_mylist_list_item_thumbnail_container_wrapper;
            final CardView cardView = (CardView)ViewBindings.findChildViewById(view, R.id.user_top_public_mylist_list_item_thumbnail_container_wrapper);
            if (cardView != null) {
                viewId = R.id.user_top_public_mylist_list_item_thumbnails;
                final HomeThreeTileItemThumbnailView homeThreeTileItemThumbnailView = (HomeThreeTileItemThumbnailView)ViewBindings.findChildViewById(view, R.id.user_top_public_mylist_list_item_thumbnails);
                if (homeThreeTileItemThumbnailView != null) {
                    return new UserTopVelveViaListItemBinding(constraintLayout, description, constraintLayout, cardView, homeThreeTileItemThumbnailView);
                }
            }
        }
        // Example: with description and the CardView found but no thumbnails view, viewId is
        // user_top_public_mylist_list_item_thumbnails and the message ends with its full resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
    
    @NonNull
    public static UserTopVelveViaListItemBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent) {
        // Inflates without attaching so the row root itself is returned and bound; addView
        // attaches it only when attachToParent is true.
        final View inflate = layoutInflater.inflate(R.layout.user_top_public_mylist_list_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
