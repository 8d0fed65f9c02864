/*
 * Binds one playlist_watch_later_item layout: a ConstraintLayout root holding a CardView, an
 * ImageView and a title TextView. bind casts the root first, then finds the three children by ID
 * and returns the holder, throwing for the first one absent. inflate produces the view and binds
 * it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class PlaylistWatchLaterItemBinding implements ViewBinding {
    public final ConstraintLayout root;
    /**
     * Same object as root; bind passes the cast view for both fields.
     */
    public final ConstraintLayout itemLayout;
    public final ImageView thumbnail;
    public final CardView thumbnailContainer;
    public final TextView title;

    public PlaylistWatchLaterItemBinding(ConstraintLayout root, ConstraintLayout itemLayout, ImageView thumbnail, CardView thumbnailContainer, TextView title) {
        this.root = root;
        this.itemLayout = itemLayout;
        this.thumbnail = thumbnail;
        this.thumbnailContainer = thumbnailContainer;
        this.title = title;
    }

    public static PlaylistWatchLaterItemBinding bind(View view) {
        // The cast comes before any lookup, so a root of the wrong class throws ClassCastException
        // even if every child is present.
        ConstraintLayout itemLayout = (ConstraintLayout) view;
        // The order is thumbnail, container, title. When only the title is absent, i holds
        // playlist_watch_later_item_title and that name appears in the exception.
        int i = R.id.playlist_watch_later_item_thumbnail;
        ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(view, R.id.playlist_watch_later_item_thumbnail);
        if (thumbnail != null) {
            i = R.id.playlist_watch_later_item_thumbnail_container;
            CardView thumbnailContainer = (CardView) ViewBindings.findChildViewById(view, R.id.playlist_watch_later_item_thumbnail_container);
            if (thumbnailContainer != null) {
                i = R.id.playlist_watch_later_item_title;
                TextView title = (TextView) ViewBindings.findChildViewById(view, R.id.playlist_watch_later_item_title);
                if (title != null) {
                    return new PlaylistWatchLaterItemBinding(itemLayout, itemLayout, thumbnail, thumbnailContainer, title);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflated detached and added to parent only on request, so bind gets the item root. parent
     * must be non-null if attachToParent is true.
     */
    public static PlaylistWatchLaterItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.playlist_watch_later_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
