/*
 * Binds the media_list_header_summary_second layout, a LinearLayout root holding three container,
 * label and value groups plus a duration text and an owner MaterialCardView. inflate creates the
 * tree and passes it to bind. bind casts the root first, then resolves eleven ids in a fixed order
 * and constructs the binding only once every view has been found. contentLayout is the root
 * itself, not a child. A missing id throws a NullPointerException naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import jp.solveren.melrotia.R;

public final class MediaListHeaderSummarySecondBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot. It is the same object as contentLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the cast root rather than a lookup, so it always equals rootView.
   */
  @NonNull
  public final LinearLayout contentLayout;

  /**
   * The value, label and container of the item-count group are three separate lookups, and all
   * three must exist in the layout for bind to succeed. The owner and type groups follow the same
   * pattern.
   */
  @NonNull
  public final TextView summarySecondItemCount;

  @NonNull
  public final LinearLayout summarySecondItemCountContainer;

  @NonNull
  public final TextView summarySecondItemCountLabel;

  @NonNull
  public final TextView summarySecondItemDuration;

  @NonNull
  public final TextView summarySecondOwner;

  /**
   * A MaterialCardView from the Material Components library. Its id must point at that class,
   * since the lookup result is assigned to this type and another class fails with
   * ClassCastException.
   */
  @NonNull
  public final MaterialCardView summarySecondOwnerCardView;

  @NonNull
  public final LinearLayout summarySecondOwnerContainer;

  @NonNull
  public final TextView summarySecondOwnerLabel;

  @NonNull
  public final TextView summarySecondType;

  @NonNull
  public final LinearLayout summarySecondTypeContainer;

  @NonNull
  public final TextView summarySecondTypeLabel;

  /**
   * Only assigns the thirteen arguments. Their non-null contract holds because bind calls this
   * after every lookup has returned a view.
   */
  public MediaListHeaderSummarySecondBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView summarySecondItemCount,
      @NonNull LinearLayout summarySecondItemCountContainer,
      @NonNull TextView summarySecondItemCountLabel, @NonNull TextView summarySecondItemDuration,
      @NonNull TextView summarySecondOwner,
      @NonNull MaterialCardView summarySecondOwnerCardView,
      @NonNull LinearLayout summarySecondOwnerContainer, @NonNull TextView summarySecondOwnerLabel,
      @NonNull TextView summarySecondType, @NonNull LinearLayout summarySecondTypeContainer,
      @NonNull TextView summarySecondTypeLabel) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.summarySecondItemCount = summarySecondItemCount;
    this.summarySecondItemCountContainer = summarySecondItemCountContainer;
    this.summarySecondItemCountLabel = summarySecondItemCountLabel;
    this.summarySecondItemDuration = summarySecondItemDuration;
    this.summarySecondOwner = summarySecondOwner;
    this.summarySecondOwnerCardView = summarySecondOwnerCardView;
    this.summarySecondOwnerContainer = summarySecondOwnerContainer;
    this.summarySecondOwnerLabel = summarySecondOwnerLabel;
    this.summarySecondType = summarySecondType;
    this.summarySecondTypeContainer = summarySecondTypeContainer;
    this.summarySecondTypeLabel = summarySecondTypeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaListHeaderSummarySecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the new root itself, while parent still supplies the layout
    // params type. Attaching is handled just below.
    View root = inflater.inflate(R.layout.media_list_header_summary_second, parent, false);
    // A true flag needs a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws while the root is already inside
    // parent.
    return MediaListHeaderSummarySecondBinding.bind(root);
  }

  @NonNull
  public static MediaListHeaderSummarySecondBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // Each lookup writes id before searching, so a break leaves the id of the first view not
    // found. Later ids are never checked once one is missing.
    missingId: {
      // The cast comes before every lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any missing id can be reported.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.media_list_header_summary_second_item_count;
      TextView summarySecondItemCount = ViewBindings.findChildViewById(rootView, id);
      if (summarySecondItemCount == null) {
        break missingId;
      }

      id = R.id.media_list_header_summary_second_item_count_container;
      LinearLayout summarySecondItemCountContainer = ViewBindings.findChildViewById(rootView, id);
      if (summarySecondItemCountContainer == null) {
        break missingId;
      }

      id = R.id.media_list_header_summary_second_item_count_label;
      TextView summarySecondItemCountLabel = ViewBindings.findChildViewById(rootView, id);
      if (summarySecondItemCountLabel == null) {
        break missingId;
      }

      id = R.id.media_list_header_summary_second_item_duration;
      TextView summarySecondItemDuration = ViewBindings.findChildViewById(rootView, id);
      if (summarySecondItemDuration == null) {
        break missingId;
      }

      id = R.id.media_list_header_summary_second_owner;
      TextView summarySecondOwner = ViewBindings.findChildViewById(rootView, id);
      if (summarySecondOwner == null) {
        break missingId;
      }

      id = R.id.media_list_header_summary_second_owner_card_view;
      MaterialCardView summarySecondOwnerCardView = ViewBindings.findChildViewById(rootView, id);
      if (summarySecondOwnerCardView == null) {
        break missingId;
      }

      id = R.id.media_list_header_summary_second_owner_container;
      LinearLayout summarySecondOwnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (summarySecondOwnerContainer == null) {
        break missingId;
      }

      id = R.id.media_list_header_summary_second_owner_label;
      TextView summarySecondOwnerLabel = ViewBindings.findChildViewById(rootView, id);
      if (summarySecondOwnerLabel == null) {
        break missingId;
      }

      id = R.id.media_list_header_summary_second_type;
      TextView summarySecondType = ViewBindings.findChildViewById(rootView, id);
      if (summarySecondType == null) {
        break missingId;
      }

      id = R.id.media_list_header_summary_second_type_container;
      LinearLayout summarySecondTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (summarySecondTypeContainer == null) {
        break missingId;
      }

      id = R.id.media_list_header_summary_second_type_label;
      TextView summarySecondTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (summarySecondTypeLabel == null) {
        break missingId;
      }

      // Runs only after all eleven lookups succeeded, passing the same root object as both
      // rootView and contentLayout.
      return new MediaListHeaderSummarySecondBinding((LinearLayout) rootView, contentLayout,
          summarySecondItemCount, summarySecondItemCountContainer, summarySecondItemCountLabel,
          summarySecondItemDuration, summarySecondOwner, summarySecondOwnerCardView,
          summarySecondOwnerContainer, summarySecondOwnerLabel, summarySecondType,
          summarySecondTypeContainer, summarySecondTypeLabel);
    }
    // getResourceName yields the qualified name, for example
    // "jp.solveren.melrotia:id/media_list_header_summary_second_type_label".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
