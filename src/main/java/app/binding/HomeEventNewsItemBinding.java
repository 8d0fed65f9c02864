/*
 * Holds the views of one home event news item, built from the home_event_news_container_item
 * layout. inflate creates the view tree and calls bind. bind treats the root itself as the
 * container and then looks up five child views in a fixed order. The first absent view ends the
 * lookups, and its resource name goes into a NullPointerException. Only when all five are found
 * does bind call the constructor, so every field is non-null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

/** View binding for home_event_news_container_item layout. */
public final class HomeEventNewsItemBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, since bind takes the root itself for it rather than
   * searching for a child.
   */
  @NonNull public final ConstraintLayout container;

  @NonNull public final TextView description;

  @NonNull public final FrameLayout labelBackground;

  @NonNull public final TextView labelText;

  @NonNull public final ImageView thumbnail;

  @NonNull public final ConstraintLayout pickUpLabelContainer;

  @NonNull public final CardView thumbnailWrapper;

  public HomeEventNewsItemBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container,
      @NonNull TextView description,
      @NonNull FrameLayout labelBackground,
      @NonNull TextView labelText,
      @NonNull ImageView thumbnail,
      @NonNull ConstraintLayout pickUpLabelContainer,
      @NonNull CardView thumbnailWrapper) {
    this.rootView = rootView;
    this.container = container;
    this.description = description;
    this.labelBackground = labelBackground;
    this.labelText = labelText;
    this.thumbnail = thumbnail;
    this.pickUpLabelContainer = pickUpLabelContainer;
    this.thumbnailWrapper = thumbnailWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeEventNewsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout params;
    // attaching is left to the attachToParent check below.
    View root = inflater.inflate(R.layout.home_event_news_container_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeEventNewsItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any missing child could be reported.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.home_event_news_item_description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.home_event_news_item_label_background;
      FrameLayout labelBackground = ViewBindings.findChildViewById(rootView, id);
      if (labelBackground == null) {
        break missingId;
      }

      id = R.id.home_event_news_item_label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.home_event_news_item_thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.home_pick_up_label_container;
      ConstraintLayout pickUpLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickUpLabelContainer == null) {
        break missingId;
      }

      id = R.id.home_three_tile_item_thumbnail_container_wrapper;
      CardView thumbnailWrapper = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailWrapper == null) {
        break missingId;
      }

      // rootView is cast a second time here and passed beside container, so both root-typed
      // arguments end up holding the same view.
      return new HomeEventNewsItemBinding((ConstraintLayout) rootView, container, description,
          labelBackground, labelText, thumbnail, pickUpLabelContainer, thumbnailWrapper);
    }
    // Only the first failure is named: if the description and the thumbnail were both absent, id
    // would still be the description's, because the later lookups never ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
