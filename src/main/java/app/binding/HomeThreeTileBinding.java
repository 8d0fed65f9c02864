/*
 * Binds a FrameLayout-rooted layout to eleven typed fields. The layout holds two thumbnail groups,
 * one whose names end in For2 and one ending in For3, plus a standalone image. inflate hands the
 * new tree to bind, which looks up every child in declaration order and stops at the first gap.
 * Because all eleven children are required, both groups exist together in every bound tree. Which
 * group is shown is left to code that uses the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class HomeThreeTileBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Container of the For2 group. Its images are looked up from the root, not from this container,
   * so bind never checks that they are nested inside it.
   */
  @NonNull
  public final ConstraintLayout homeThreeTileItemThumbnailContainerFor2;

  @NonNull
  public final ConstraintLayout homeThreeTileItemThumbnailContainerFor3;

  @NonNull
  public final ImageView homeThreeTileThumbnailItem1For2;

  @NonNull
  public final ImageView homeThreeTileThumbnailItem1For3;

  /**
   * Each For3 image has a FrameLayout partner with the Skeleton suffix, and the three pairs share
   * the index numbers 1 to 3. No For2 image has such a partner.
   */
  @NonNull
  public final FrameLayout homeThreeTileThumbnailItem1For3Skeleton;

  @NonNull
  public final ImageView homeThreeTileThumbnailItem2For2;

  @NonNull
  public final ImageView homeThreeTileThumbnailItem2For3;

  @NonNull
  public final FrameLayout homeThreeTileThumbnailItem2For3Skeleton;

  @NonNull
  public final ImageView homeThreeTileThumbnailItem3For3;

  @NonNull
  public final FrameLayout homeThreeTileThumbnailItem3For3Skeleton;

  /**
   * bind checks this image last, outside both numbered groups, so a layout lacking it fails only
   * after all ten group views were found.
   */
  @NonNull
  public final ImageView homeThreeTileThumnailItem1;

  /**
   * Arguments are positional, and several share a type: six ImageViews, three FrameLayout
   * skeletons and two ConstraintLayouts. Swapping two of the same type still compiles but binds
   * the wrong view to a field.
   */
  public HomeThreeTileBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout homeThreeTileItemThumbnailContainerFor2,
      @NonNull ConstraintLayout homeThreeTileItemThumbnailContainerFor3,
      @NonNull ImageView homeThreeTileThumbnailItem1For2,
      @NonNull ImageView homeThreeTileThumbnailItem1For3,
      @NonNull FrameLayout homeThreeTileThumbnailItem1For3Skeleton,
      @NonNull ImageView homeThreeTileThumbnailItem2For2,
      @NonNull ImageView homeThreeTileThumbnailItem2For3,
      @NonNull FrameLayout homeThreeTileThumbnailItem2For3Skeleton,
      @NonNull ImageView homeThreeTileThumbnailItem3For3,
      @NonNull FrameLayout homeThreeTileThumbnailItem3For3Skeleton,
      @NonNull ImageView homeThreeTileThumnailItem1) {
    this.rootView = rootView;
    this.homeThreeTileItemThumbnailContainerFor2 = homeThreeTileItemThumbnailContainerFor2;
    this.homeThreeTileItemThumbnailContainerFor3 = homeThreeTileItemThumbnailContainerFor3;
    this.homeThreeTileThumbnailItem1For2 = homeThreeTileThumbnailItem1For2;
    this.homeThreeTileThumbnailItem1For3 = homeThreeTileThumbnailItem1For3;
    this.homeThreeTileThumbnailItem1For3Skeleton = homeThreeTileThumbnailItem1For3Skeleton;
    this.homeThreeTileThumbnailItem2For2 = homeThreeTileThumbnailItem2For2;
    this.homeThreeTileThumbnailItem2For3 = homeThreeTileThumbnailItem2For3;
    this.homeThreeTileThumbnailItem2For3Skeleton = homeThreeTileThumbnailItem2For3Skeleton;
    this.homeThreeTileThumbnailItem3For3 = homeThreeTileThumbnailItem3For3;
    this.homeThreeTileThumbnailItem3For3Skeleton = homeThreeTileThumbnailItem3For3Skeleton;
    this.homeThreeTileThumnailItem1 = homeThreeTileThumnailItem1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeThreeTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; attaching is done below, and
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.home_container_three_tile_image_views, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeThreeTileBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // Each step stores the id before looking it up, so the id variable always names the lookup
    // that last ran when a break leaves the block.
    missingId: {
      id = R.id.home_three_tile_item_thumbnail_container_for_2;
      // findChildViewById is generic, so the ConstraintLayout type is enforced only by this
      // assignment; a different view class with this id throws ClassCastException before the null
      // check.
      ConstraintLayout homeThreeTileItemThumbnailContainerFor2 = ViewBindings.findChildViewById(rootView, id);
      if (homeThreeTileItemThumbnailContainerFor2 == null) {
        break missingId;
      }

      id = R.id.home_three_tile_item_thumbnail_container_for_3;
      ConstraintLayout homeThreeTileItemThumbnailContainerFor3 = ViewBindings.findChildViewById(rootView, id);
      if (homeThreeTileItemThumbnailContainerFor3 == null) {
        break missingId;
      }

      id = R.id.home_three_tile_thumbnail_item_1_for_2;
      ImageView homeThreeTileThumbnailItem1For2 = ViewBindings.findChildViewById(rootView, id);
      if (homeThreeTileThumbnailItem1For2 == null) {
        break missingId;
      }

      id = R.id.home_three_tile_thumbnail_item_1_for_3;
      ImageView homeThreeTileThumbnailItem1For3 = ViewBindings.findChildViewById(rootView, id);
      if (homeThreeTileThumbnailItem1For3 == null) {
        break missingId;
      }

      id = R.id.home_three_tile_thumbnail_item_1_for_3_skeleton;
      FrameLayout homeThreeTileThumbnailItem1For3Skeleton = ViewBindings.findChildViewById(rootView, id);
      if (homeThreeTileThumbnailItem1For3Skeleton == null) {
        break missingId;
      }

      id = R.id.home_three_tile_thumbnail_item_2_for_2;
      ImageView homeThreeTileThumbnailItem2For2 = ViewBindings.findChildViewById(rootView, id);
      if (homeThreeTileThumbnailItem2For2 == null) {
        break missingId;
      }

      id = R.id.home_three_tile_thumbnail_item_2_for_3;
      ImageView homeThreeTileThumbnailItem2For3 = ViewBindings.findChildViewById(rootView, id);
      if (homeThreeTileThumbnailItem2For3 == null) {
        break missingId;
      }

      id = R.id.home_three_tile_thumbnail_item_2_for_3_skeleton;
      FrameLayout homeThreeTileThumbnailItem2For3Skeleton = ViewBindings.findChildViewById(rootView, id);
      if (homeThreeTileThumbnailItem2For3Skeleton == null) {
        break missingId;
      }

      id = R.id.home_three_tile_thumbnail_item_3_for_3;
      ImageView homeThreeTileThumbnailItem3For3 = ViewBindings.findChildViewById(rootView, id);
      if (homeThreeTileThumbnailItem3For3 == null) {
        break missingId;
      }

      id = R.id.home_three_tile_thumbnail_item_3_for_3_skeleton;
      FrameLayout homeThreeTileThumbnailItem3For3Skeleton = ViewBindings.findChildViewById(rootView, id);
      if (homeThreeTileThumbnailItem3For3Skeleton == null) {
        break missingId;
      }

      id = R.id.home_three_tile_thumnail_item_1;
      ImageView homeThreeTileThumnailItem1 = ViewBindings.findChildViewById(rootView, id);
      if (homeThreeTileThumnailItem1 == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, only after all eleven
      // children were found.
      return new HomeThreeTileBinding((FrameLayout) rootView, homeThreeTileItemThumbnailContainerFor2,
          homeThreeTileItemThumbnailContainerFor3, homeThreeTileThumbnailItem1For2,
          homeThreeTileThumbnailItem1For3, homeThreeTileThumbnailItem1For3Skeleton,
          homeThreeTileThumbnailItem2For2, homeThreeTileThumbnailItem2For3,
          homeThreeTileThumbnailItem2For3Skeleton, homeThreeTileThumbnailItem3For3,
          homeThreeTileThumbnailItem3For3Skeleton, homeThreeTileThumnailItem1);
    }
    // Example: if only the 2-for-3 skeleton is missing, seven lookups succeed, and id is
    // R.id.home_three_tile_thumbnail_item_2_for_3_skeleton when the block is left. The three views
    // after it are never tested.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
