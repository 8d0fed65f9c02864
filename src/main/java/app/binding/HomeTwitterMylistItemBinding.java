/*
 * Binds the home_twitter_mylist_container_item layout: a card wrapping a thumbnail view, a title,
 * and a description inside its own container. inflate creates the tree and passes it to bind. bind
 * checks five child ids in order and throws a NullPointerException naming the first absent one.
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

public final class HomeTwitterMylistItemBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final CardView thumbnailWrapper;

    @NonNull
    public final HomeThreeTileItemThumbnailView thumbnails;

    @NonNull
    public final TextView description;

    @NonNull
    public final ConstraintLayout descriptionContainer;

    @NonNull
    public final ConstraintLayout itemContainer;

    @NonNull
    public final TextView itemTitle;

    public HomeTwitterMylistItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull CardView thumbnailWrapper,
            @NonNull HomeThreeTileItemThumbnailView thumbnails,
            @NonNull TextView description,
            @NonNull ConstraintLayout descriptionContainer,
            @NonNull ConstraintLayout itemContainer,
            @NonNull TextView itemTitle
    ) {
        this.rootView = rootView;
        this.thumbnailWrapper = thumbnailWrapper;
        this.thumbnails = thumbnails;
        this.description = description;
        this.descriptionContainer = descriptionContainer;
        this.itemContainer = itemContainer;
        this.itemTitle = itemTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeTwitterMylistItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent only supplies layout parameters because attachToRoot is false. Attaching
        // happens through addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.home_twitter_mylist_container_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeTwitterMylistItemBinding bind(@NonNull View rootView) {
        int viewId;
        // Each cast assumes the view class the layout declares. A view found under the id but of
        // another class throws ClassCastException rather than reaching missingId.
        CardView thumbnailWrapper =
                (CardView) ViewBindings.findChildViewById(rootView, viewId = R.id.home_three_tile_item_thumbnail_container_wrapper);
        if (thumbnailWrapper == null) {
            return missingId(rootView, viewId);
        }

        // findChildViewById searches every level below rootView, so this view need not be a direct
        // child of the card above; only its id and class are checked.
        HomeThreeTileItemThumbnailView thumbnails =
                (HomeThreeTileItemThumbnailView) ViewBindings.findChildViewById(rootView, viewId = R.id.home_three_tile_item_thumbnails);
        if (thumbnails == null) {
            return missingId(rootView, viewId);
        }

        TextView description =
                (TextView) ViewBindings.findChildViewById(rootView, viewId = R.id.home_twitter_mylist_description);
        if (description == null) {
            return missingId(rootView, viewId);
        }

        ConstraintLayout descriptionContainer =
                (ConstraintLayout) ViewBindings.findChildViewById(rootView, viewId = R.id.home_twitter_mylist_description_container);
        if (descriptionContainer == null) {
            return missingId(rootView, viewId);
        }

        // itemContainer is the root itself, so there is no lookup and no missing case; viewId
        // keeps the previous id and is not read before the next lookup reassigns it. This cast
        // runs after the first four lookups, so a root that is not a ConstraintLayout fails here
        // only once those views are found.
        ConstraintLayout itemContainer = (ConstraintLayout) rootView;

        TextView itemTitle =
                (TextView) ViewBindings.findChildViewById(rootView, viewId = R.id.home_twitter_mylist_item_title);
        if (itemTitle == null) {
            return missingId(rootView, viewId);
        }

        // rootView and itemContainer receive the same object, so either field reaches the root.
        return new HomeTwitterMylistItemBinding(
                (ConstraintLayout) rootView,
                thumbnailWrapper,
                thumbnails,
                description,
                descriptionContainer,
                itemContainer,
                itemTitle
        );
    }

    /**
     * Always throws; the return type only lets bind end each failing branch with return. The
     * message is built from the full resource name of viewId.
     */
    @NonNull
    private static HomeTwitterMylistItemBinding missingId(@NonNull View rootView, int viewId) {
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
