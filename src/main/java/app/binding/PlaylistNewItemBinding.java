/*
 * Binds the playlist_new_item layout, whose root is a ConstraintLayout, to final fields: the root,
 * and a thumbnail ImageView inside a CardView with a title TextView. bind uses the root itself as
 * itemContainer, finds the three children by ID in a fixed order, and builds the holder. If a
 * child is missing, it throws a NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.solveren.melrotia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * PlaylistNewItemBinding is view binding class for playlist_new_item.xml.
 */
public final class PlaylistNewItemBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    /**
     * Holds the same ConstraintLayout as rootView, because bind passes the root for both
     * parameters.
     */
    public final ConstraintLayout itemContainer;

    public final ImageView thumbnail;

    public final CardView thumbnailContainer;

    public final TextView title;

    public PlaylistNewItemBinding(ConstraintLayout rootView, ConstraintLayout itemContainer,
                                  ImageView thumbnail, CardView thumbnailContainer,
                                  TextView title) {
        this.rootView = rootView;
        this.itemContainer = itemContainer;
        this.thumbnail = thumbnail;
        this.thumbnailContainer = thumbnailContainer;
        this.title = title;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The parent is given to the inflater with false so the root's layout parameters resolve
     * against it. addView then attaches when asked, which requires a non-null parent.
     */
    public static PlaylistNewItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.playlist_new_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PlaylistNewItemBinding bind(View rootView) {
        int id;
        missingId:
        {
            // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
            // ClassCastException before any ID is checked.
            ConstraintLayout itemContainer = (ConstraintLayout) rootView;

            // Lookups run thumbnail, container, title; with both the thumbnail and the title
            // missing, only the thumbnail ID is reported.
            id = R.id.playlist_item_thumbnail;
            ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            id = R.id.playlist_item_thumbnail_container;
            CardView thumbnailContainer = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (thumbnailContainer == null) {
                break missingId;
            }

            id = R.id.playlist_item_title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // itemContainer is passed twice, filling both rootView and itemContainer with the
            // root.
            return new PlaylistNewItemBinding(itemContainer, itemContainer, thumbnail, thumbnailContainer,
                    title);
        }
        // Reached only through a break. A missing title yields a name of the form
        // package:id/playlist_item_title in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
