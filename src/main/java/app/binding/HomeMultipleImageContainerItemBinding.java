/*
 * Binds the home_multiple_image_container_item layout. Its root is a ConstraintLayout holding a
 * description text, a label built from a background, a container and a text, and a CardView
 * wrapping a HomeThreeTileItemThumbnailView. inflate creates the tree and passes it to bind. bind
 * casts the root first, then resolves six ids in order and constructs the binding only when all
 * are found. contentLayout and rootView end up as the same object. A missing id throws a
 * NullPointerException naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.home.container.HomeThreeTileItemThumbnailView;

public final class HomeMultipleImageContainerItemBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot. It is identical to contentLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Not a child view: bind assigns the cast root here, so it is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView homePickUpItemDescription;

  @NonNull
  public final FrameLayout homePickUpLabelBackground;

  @NonNull
  public final ConstraintLayout homePickUpLabelContainer;

  @NonNull
  public final TextView homePickUpLabelText;

  @NonNull
  public final CardView homeThreeTileItemThumbnailContainerWrapper;

  /**
   * The layout must place a HomeThreeTileItemThumbnailView under this id. The lookup's generic
   * result is assigned to this type, so a view of another class there fails with
   * ClassCastException during bind.
   */
  @NonNull
  public final HomeThreeTileItemThumbnailView homeThreeTileItemThumbnails;

  /**
   * Only assigns its arguments. Non-null values are guaranteed by bind, which calls this after
   * every lookup succeeded.
   */
  public HomeMultipleImageContainerItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView homePickUpItemDescription,
      @NonNull FrameLayout homePickUpLabelBackground,
      @NonNull ConstraintLayout homePickUpLabelContainer, @NonNull TextView homePickUpLabelText,
      @NonNull CardView homeThreeTileItemThumbnailContainerWrapper,
      @NonNull HomeThreeTileItemThumbnailView homeThreeTileItemThumbnails) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.homePickUpItemDescription = homePickUpItemDescription;
    this.homePickUpLabelBackground = homePickUpLabelBackground;
    this.homePickUpLabelContainer = homePickUpLabelContainer;
    this.homePickUpLabelText = homePickUpLabelText;
    this.homeThreeTileItemThumbnailContainerWrapper = homeThreeTileItemThumbnailContainerWrapper;
    this.homeThreeTileItemThumbnails = homeThreeTileItemThumbnails;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMultipleImageContainerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the inflated root itself, while parent still supplies the layout
    // params type. Attaching happens on the following lines.
    View root = inflater.inflate(R.layout.home_multiple_image_container_item, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return HomeMultipleImageContainerItemBinding.bind(root);
  }

  @NonNull
  public static HomeMultipleImageContainerItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // The failed lookup's id stays in id when a break leaves this block, and only the first
    // missing view in this order is reported.
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before a missing id could be reported.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.home_pick_up_item_description;
      TextView homePickUpItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (homePickUpItemDescription == null) {
        break missingId;
      }

      id = R.id.home_pick_up_label_background;
      FrameLayout homePickUpLabelBackground = ViewBindings.findChildViewById(rootView, id);
      if (homePickUpLabelBackground == null) {
        break missingId;
      }

      id = R.id.home_pick_up_label_container;
      ConstraintLayout homePickUpLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (homePickUpLabelContainer == null) {
        break missingId;
      }

      id = R.id.home_pick_up_label_text;
      TextView homePickUpLabelText = ViewBindings.findChildViewById(rootView, id);
      if (homePickUpLabelText == null) {
        break missingId;
      }

      id = R.id.home_three_tile_item_thumbnail_container_wrapper;
      CardView homeThreeTileItemThumbnailContainerWrapper = ViewBindings.findChildViewById(rootView, id);
      if (homeThreeTileItemThumbnailContainerWrapper == null) {
        break missingId;
      }

      id = R.id.home_three_tile_item_thumbnails;
      HomeThreeTileItemThumbnailView homeThreeTileItemThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (homeThreeTileItemThumbnails == null) {
        break missingId;
      }

      // contentLayout and the cast rootView passed here are the same object, so both fields point
      // at the root.
      return new HomeMultipleImageContainerItemBinding((ConstraintLayout) rootView, contentLayout,
          homePickUpItemDescription, homePickUpLabelBackground, homePickUpLabelContainer,
          homePickUpLabelText, homeThreeTileItemThumbnailContainerWrapper,
          homeThreeTileItemThumbnails);
    }
    // getResourceName gives the full package:type/entry form, for example
    // "jp.solveren.melrotia:id/home_pick_up_label_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
