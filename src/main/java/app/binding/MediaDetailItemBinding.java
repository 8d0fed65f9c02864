/*
 * Binds one media detail item built from the media_detail_title_and_thumbnail_item layout. It
 * gives typed fields for the thumbnail and its container, the title, owner name and its card, post
 * date and view count. inflate builds the tree and passes the root to bind. bind checks seven ids
 * in turn and throws on the first absent one. Only if all seven are found does bind construct the
 * binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.MultilineEllipsizingTextView;

/** View binding for media_detail_title_and_thumbnail_item layout. */
public final class MediaDetailItemBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final TextView ownerName;

  @NonNull public final MaterialCardView ownerNameContainer;

  @NonNull public final TextView postDate;

  @NonNull public final ImageView thumbnail;

  @NonNull public final CardView thumbnailContainer;

  @NonNull public final MultilineEllipsizingTextView title;

  @NonNull public final TextView viewCount;

  /**
   * The thumbnail comes first here, matching bind's lookup order, while its container comes last
   * even though the fields declare them elsewhere; direct callers must follow this order.
   */
  public MediaDetailItemBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ImageView thumbnail,
      @NonNull MultilineEllipsizingTextView title,
      @NonNull TextView ownerName,
      @NonNull MaterialCardView ownerNameContainer,
      @NonNull TextView postDate,
      @NonNull TextView viewCount,
      @NonNull CardView thumbnailContainer) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.title = title;
    this.ownerName = ownerName;
    this.ownerNameContainer = ownerNameContainer;
    this.postDate = postDate;
    this.viewCount = viewCount;
    this.thumbnailContainer = thumbnailContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, because attaching is turned off; a separate
    // addView attaches the root when requested.
    View root = inflater.inflate(R.layout.media_detail_title_and_thumbnail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaDetailItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Lookups run in this order, and it decides which id an error names: if both the thumbnail
      // and the title were missing, only the thumbnail's name would be reported.
      id = R.id.media_detail_item_thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.media_detail_meta_data_title;
      // The title is typed as the custom multiline text view, so the view under this id must be
      // that class or a subclass for the assignment to succeed.
      MultilineEllipsizingTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.media_detail_owner_name;
      TextView ownerName = ViewBindings.findChildViewById(rootView, id);
      if (ownerName == null) {
        break missingId;
      }

      id = R.id.media_detail_owner_name_container;
      MaterialCardView ownerNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (ownerNameContainer == null) {
        break missingId;
      }

      id = R.id.media_detail_post_date;
      TextView postDate = ViewBindings.findChildViewById(rootView, id);
      if (postDate == null) {
        break missingId;
      }

      id = R.id.media_detail_view_count;
      TextView viewCount = ViewBindings.findChildViewById(rootView, id);
      if (viewCount == null) {
        break missingId;
      }

      id = R.id.video_detail_item_thumbnail_container;
      CardView thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the cast runs only after all seven children were
      // found.
      return new MediaDetailItemBinding((ConstraintLayout) rootView, thumbnail, title, ownerName,
          ownerNameContainer, postDate, viewCount, thumbnailContainer);
    }
    // getResourceName turns the failed id into its resource name, so the message reads as a layout
    // id rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
