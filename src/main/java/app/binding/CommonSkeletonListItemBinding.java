/*
 * Binds the common_skeleton_list_item layout: its ConstraintLayout root, exposed both as rootView
 * and as container, plus four placeholder views looked up by id. inflate creates the tree and
 * defers to bind, which checks the ids in a fixed order and throws on the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class CommonSkeletonListItemBinding implements ViewBinding {
  /**
   * Same object as rootView; the root itself is the container, so no id lookup is made for it.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View skeletonInfo;

  @NonNull
  public final CardView skeletonThumbnailContainer;

  @NonNull
  public final View skeletonTitle1;

  @NonNull
  public final View skeletonTitle2;

  @NonNull
  public final ConstraintLayout rootView;

  public CommonSkeletonListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull View skeletonInfo,
      @NonNull CardView skeletonThumbnailContainer, @NonNull View skeletonTitle1,
      @NonNull View skeletonTitle2) {
    this.rootView = rootView;
    this.container = container;
    this.skeletonInfo = skeletonInfo;
    this.skeletonThumbnailContainer = skeletonThumbnailContainer;
    this.skeletonTitle1 = skeletonTitle1;
    this.skeletonTitle2 = skeletonTitle2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonSkeletonListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent must be non-null when attachToParent is true, otherwise addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.common_skeleton_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonSkeletonListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any id is checked, unlike bindings here that cast at the end.
      ConstraintLayout container = (ConstraintLayout) rootView;
      // Lookup order is info, thumbnail container, title 1, title 2; if both titles are missing,
      // the message names skeleton_list_item_title_1.
      id = R.id.skeleton_list_item_info;
      View skeletonInfo = ViewBindings.findChildViewById(rootView, id);
      if (skeletonInfo == null) {
        break missingId;
      }

      id = R.id.skeleton_list_item_thumbnail_container;
      CardView skeletonThumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (skeletonThumbnailContainer == null) {
        break missingId;
      }

      id = R.id.skeleton_list_item_title_1;
      View skeletonTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonTitle1 == null) {
        break missingId;
      }

      id = R.id.skeleton_list_item_title_2;
      View skeletonTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonTitle2 == null) {
        break missingId;
      }

      // container is passed twice, filling both rootView and container with the one root view.
      return new CommonSkeletonListItemBinding(container,
          container, skeletonInfo, skeletonThumbnailContainer, skeletonTitle1,
          skeletonTitle2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
