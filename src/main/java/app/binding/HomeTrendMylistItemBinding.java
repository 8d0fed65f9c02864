/*
 * Binds the home_trend_mylist_container_item layout to typed fields. The layout is a
 * ConstraintLayout root holding thumbnail cards, their skeleton placeholders, a title and a user
 * profile row. inflate creates the view tree and passes its root to bind. bind looks up nine child
 * views by id in a fixed order and builds the binding from them. The first id that cannot be found
 * ends the lookups and becomes a NullPointerException naming that id, so bind never returns a
 * binding with a missing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.home.container.HomeThreeTileItemThumbnailView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HomeTrendMylistItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView skeletonWrapper;

  @NonNull
  public final CardView wrapper;

  @NonNull
  public final HomeThreeTileItemThumbnailView thumbnails;

  @NonNull
  public final HomeThreeTileItemThumbnailView thumbnailsSkeleton;

  /**
   * Same object as rootView: bind fills it from the root, not from a child lookup.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout detailSkeleton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView userNickname;

  @NonNull
  public final ImageView userThumbnails;

  @NonNull
  public final LinearLayout userThumbnailsLayout;

  /**
   * Stores the views as given, without checks. bind is the path that confirms each view exists
   * first.
   */
  public HomeTrendMylistItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView skeletonWrapper, @NonNull CardView wrapper,
      @NonNull HomeThreeTileItemThumbnailView thumbnails,
      @NonNull HomeThreeTileItemThumbnailView thumbnailsSkeleton,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout detailSkeleton,
      @NonNull TextView titleText, @NonNull TextView userNickname,
      @NonNull ImageView userThumbnails, @NonNull LinearLayout userThumbnailsLayout) {
    this.rootView = rootView;
    this.skeletonWrapper = skeletonWrapper;
    this.wrapper = wrapper;
    this.thumbnails = thumbnails;
    this.thumbnailsSkeleton = thumbnailsSkeleton;
    this.contentLayout = contentLayout;
    this.detailSkeleton = detailSkeleton;
    this.titleText = titleText;
    this.userNickname = userNickname;
    this.userThumbnails = userThumbnails;
    this.userThumbnailsLayout = userThumbnailsLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeTrendMylistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when parent is given, so parent only shapes the root's layout
    // parameters. The addView below does the attaching, and a true attachToParent with a null
    // parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.home_trend_mylist_container_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeTrendMylistItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each lookup sets id before searching, and break leaves the labelled block with id still
    // naming the view that was not found. For example, if the title is missing, the four card
    // lookups and the detail skeleton succeed. id is then home_trend_mylist_item_title at the
    // break, and the exception message ends with that resource's full name.
    missingId: {
      id = R.id.home_three_tile_item_thumbnail_container_skeleton_wrapper;
      CardView skeletonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (skeletonWrapper == null) {
        break missingId;
      }

      id = R.id.home_three_tile_item_thumbnail_container_wrapper;
      CardView wrapper = ViewBindings.findChildViewById(rootView, id);
      if (wrapper == null) {
        break missingId;
      }

      id = R.id.home_three_tile_item_thumbnails;
      // findChildViewById returns a generic type. A view with this id that is not a
      // HomeThreeTileItemThumbnailView therefore fails with ClassCastException at this assignment
      // rather than counting as missing.
      HomeThreeTileItemThumbnailView thumbnails = ViewBindings.findChildViewById(rootView, id);
      if (thumbnails == null) {
        break missingId;
      }

      id = R.id.home_three_tile_item_thumbnails_skeleton;
      HomeThreeTileItemThumbnailView thumbnailsSkeleton =
          ViewBindings.findChildViewById(rootView, id);
      if (thumbnailsSkeleton == null) {
        break missingId;
      }

      // The root doubles as contentLayout. This cast runs after the first four lookups, so a root
      // of another class fails with ClassCastException only once those views are found.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.home_trend_mylist_item_detail_skeleton;
      LinearLayout detailSkeleton = ViewBindings.findChildViewById(rootView, id);
      if (detailSkeleton == null) {
        break missingId;
      }

      id = R.id.home_trend_mylist_item_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.home_trend_mylist_nickname;
      TextView userNickname = ViewBindings.findChildViewById(rootView, id);
      if (userNickname == null) {
        break missingId;
      }

      id = R.id.home_trend_mylist_user_icon;
      ImageView userThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (userThumbnails == null) {
        break missingId;
      }

      id = R.id.home_trend_mylist_user_profile;
      LinearLayout userThumbnailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (userThumbnailsLayout == null) {
        break missingId;
      }

      return new HomeTrendMylistItemBinding((ConstraintLayout) rootView, skeletonWrapper, wrapper,
          thumbnails, thumbnailsSkeleton, contentLayout, detailSkeleton, titleText, userNickname,
          userThumbnails, userThumbnailsLayout);
    }
    // Reached only through a break. getResourceName turns the id into the package:id/name form for
    // the message. If the id is unknown to these resources, it throws Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
