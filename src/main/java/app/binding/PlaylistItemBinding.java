/*
 * Gives typed access to the views of one playlist row from the playlist_item layout, including
 * cache state, lock and pinned icons, owner, count, sample title, thumbnail in a CardView, a menu
 * icon and an unhide button. inflate builds the row and passes it to bind, which looks up thirteen
 * children by id in a fixed order. A null result from any lookup ends the chain, and bind throws
 * with the name of that id. Otherwise all fields are set once through the constructor. The root
 * ConstraintLayout fills two fields, root and container.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.library.CacheStateView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlaylistItemBinding implements ViewBinding {
    /**
     * The row's root view; getRoot returns it, and container below is the same object.
     */
    public final ConstraintLayout root;
    /**
     * Custom view from the library UI package, found under playlist_item_cache_state and required
     * like every other child.
     */
    public final CacheStateView cacheState;
    /**
     * Not looked up separately: bind passes the cast root here, so container and root are
     * identical.
     */
    public final ConstraintLayout container;
    public final ConstraintLayout content;
    public final TextView count;
    public final FrameLayout endContainer;
    public final ImageView lockIcon;
    public final TextView owner;
    public final ImageView pinned;
    public final TextView sampleTitle;
    public final ImageView threePoint;
    public final ImageView thumbnail;
    /**
     * CardView wrapping the thumbnail ImageView; both are found by their own ids and both are
     * required.
     */
    public final CardView thumbnailContainer;
    public final TextView title;
    public final FrameLayout unhideButton;
    
    /**
     * Arguments are positional and several share a type (five TextViews, four ImageViews), so
     * swapping two of them still compiles but binds the wrong views.
     */
    public PlaylistItemBinding(
            final ConstraintLayout root,
            final CacheStateView cacheState,
            final ConstraintLayout container,
            final ConstraintLayout content,
            final TextView count,
            final FrameLayout endContainer,
            final ImageView lockIcon,
            final TextView owner,
            final ImageView pinned,
            final TextView sampleTitle,
            final ImageView threePoint,
            final ImageView thumbnail,
            final CardView thumbnailContainer,
            final TextView title,
            final FrameLayout unhideButton
    ) {
        this.root = root;
        this.cacheState = cacheState;
        this.container = container;
        this.content = content;
        this.count = count;
        this.endContainer = endContainer;
        this.lockIcon = lockIcon;
        this.owner = owner;
        this.pinned = pinned;
        this.sampleTitle = sampleTitle;
        this.threePoint = threePoint;
        this.thumbnail = thumbnail;
        this.thumbnailContainer = thumbnailContainer;
        this.title = title;
        this.unhideButton = unhideButton;
    }
    
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
    
    @NonNull
    public static PlaylistItemBinding bind(@NonNull final View view) {
        // viewId is reassigned before every lookup, so the id left in it when a lookup returns
        // null is the first one missing, which the final exception reports.
        int viewId = R.id.playlist_item_cache_state;
        final CacheStateView cacheState = (CacheStateView)ViewBindings.findChildViewById(view, R.id.playlist_item_cache_state);
        if (cacheState != null) {
            // The cast happens right after the first child is found, so a root that is not a
            // ConstraintLayout fails here with ClassCastException before the other lookups run.
            final ConstraintLayout constraintLayout = (ConstraintLayout)view;
            viewId = R.id.playlist_item_content;
            final ConstraintLayout content = (ConstraintLayout)ViewBindings.findChildViewById(view, R.id.playlist_item_content);
            if (content != null) {
                viewId = R.id.playlist_item_count;
                final TextView count = (TextView)ViewBindings.findChildViewById(view, R.id.playlist_item_count);
                if (count != null) {
                    viewId = R.id.playlist_item_end_container;
                    final FrameLayout endContainer = (FrameLayout)ViewBindings.findChildViewById(view, R.id.playlist_item_end_container);
                    if (endContainer != null) {
                        viewId = R.id.playlist_item_lock_icon;
                        // imageView holds the lock icon; it fills the lockIcon field.
                        final ImageView imageView = (ImageView)ViewBindings.findChildViewById(view, R.id.playlist_item_lock_icon);
                        if (imageView != null) {
                            viewId = R.id.playlist_item_owner;
                            final TextView owner = (TextView)ViewBindings.findChildViewById(view, R.id.playlist_item_owner);
                            if (owner != null) {
                                viewId = R.id.playlist_item_pinned;
                                final ImageView pinned = (ImageView)ViewBindings.findChildViewById(view, R.id.playlist_item_pinned);
                                if (pinned != null) {
                                    viewId = R.id.playlist_item_sample_title;
                                    final TextView sampleTitle = (TextView)ViewBindings.findChildViewById(view, R.id.playlist_item_sample_title);
                                    if (sampleTitle != null) {
                                        viewId = R.id.playlist_item_three_point;
                                        final ImageView threePoint = (ImageView)ViewBindings.findChildViewById(view, R.id.playlist_item_three_point);
                                        if (threePoint != null) {
                                            viewId = R.id.playlist_item_thumbnail;
                                            // imageView2 holds the thumbnail and fills the
                                            // thumbnail field, not lockIcon.
                                            final ImageView imageView2 = (ImageView)ViewBindings.findChildViewById(view, R.id.playlist_item_thumbnail);
                                            if (imageView2 != null) {
                                                viewId = R.id.playlist_item_thumbnail_container;
                                                final CardView thumbnailContainer = (CardView)ViewBindings.findChildViewById(view, R.id.playlist_item_thumbnail_container);
                                                if (thumbnailContainer != null) {
                                                    viewId = R.id.playlist_item_title;
                                                    final TextView title = (TextView)ViewBindings.findChildViewById(view, R.id.playlist_item_title);
                                                    if (title != null) {
                                                        viewId = R.id.playlist_item_unhide_button;
                                                        final FrameLayout unhideButton = (FrameLayout)ViewBindings.findChildViewById(view, R.id.playlist_item_unhide_button);
                                                        if (unhideButton != null) {
                                                            // constraintLayout appears twice, filling root and
                                                            // container with the same object.
                                                            return new PlaylistItemBinding(constraintLayout, cacheState, constraintLayout, content, count, endContainer, imageView, owner, pinned, sampleTitle, threePoint, imageView2, thumbnailContainer, title, unhideButton);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if every lookup succeeds up to playlist_item_title and that one returns null,
        // viewId is playlist_item_title and the message ends with its full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
    
    @NonNull
    public static PlaylistItemBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent) {
        // Inflates without attaching so the returned view is the row root that bind expects; the
        // optional addView attaches that root to the parent.
        final View inflate = layoutInflater.inflate(R.layout.playlist_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
