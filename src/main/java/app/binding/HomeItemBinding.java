/*
 * Binds a home list item layout rooted at a ConstraintLayout to fields for its label, tag,
 * thumbnail and title views. Only bind is offered here, so the caller inflates the item view
 * itself and passes its root. bind checks seven children by id in a fixed order and sets one more
 * field straight from the root. It throws on the first missing child.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class HomeItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout homeItemLabelContainer;

  @NonNull
  public final TextView homeItemLabelText;

  /**
   * Refers to the same object as rootView; bind fills it from the root rather than from a child
   * lookup.
   */
  @NonNull
  public final ConstraintLayout homeItemRootContainer;

  @NonNull
  public final TextView itemTag;

  @NonNull
  public final ImageView itemThumbnail;

  @NonNull
  public final CardView itemThumbnailContainer;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final ImageView tagIcon;

  public HomeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout homeItemLabelContainer, @NonNull TextView homeItemLabelText,
      @NonNull ConstraintLayout homeItemRootContainer, @NonNull TextView itemTag,
      @NonNull ImageView itemThumbnail, @NonNull CardView itemThumbnailContainer,
      @NonNull TextView itemTitle, @NonNull ImageView tagIcon) {
    this.rootView = rootView;
    this.homeItemLabelContainer = homeItemLabelContainer;
    this.homeItemLabelText = homeItemLabelText;
    this.homeItemRootContainer = homeItemRootContainer;
    this.itemTag = itemTag;
    this.itemThumbnail = itemThumbnail;
    this.itemThumbnailContainer = itemThumbnailContainer;
    this.itemTitle = itemTitle;
    this.tagIcon = tagIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.home_item_label_container;
      ConstraintLayout homeItemLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeItemLabelContainer == null) {
        break missingId;
      }

      id = R.id.home_item_label_text;
      TextView homeItemLabelText = ViewBindings.findChildViewById(rootView, id);
      if (homeItemLabelText == null) {
        break missingId;
      }

      // No lookup happens here, because the container is the root itself, so this field can never
      // cause the missing-view exception. A root that is not a ConstraintLayout fails at this
      // cast, after the two label lookups have already succeeded.
      ConstraintLayout homeItemRootContainer = (ConstraintLayout) rootView;

      id = R.id.item_tag;
      TextView itemTag = ViewBindings.findChildViewById(rootView, id);
      if (itemTag == null) {
        break missingId;
      }

      id = R.id.item_thumbnail;
      ImageView itemThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (itemThumbnail == null) {
        break missingId;
      }

      id = R.id.item_thumbnail_container;
      CardView itemThumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemThumbnailContainer == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.tag_icon;
      ImageView tagIcon = ViewBindings.findChildViewById(rootView, id);
      if (tagIcon == null) {
        break missingId;
      }

      // Casts the root a second time to the same type; this cannot fail once the cast that set
      // homeItemRootContainer has passed.
      return new HomeItemBinding((ConstraintLayout) rootView, homeItemLabelContainer,
          homeItemLabelText, homeItemRootContainer, itemTag, itemThumbnail, itemThumbnailContainer,
          itemTitle, tagIcon);
    }
    // Example: if only tag_icon is absent, six lookups succeed, id ends as R.id.tag_icon, and that
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
