/*
 * Binds the media_cache_full_screen_coaching layout, whose root is a FrameLayout, to named fields
 * for its accept, cancel and close controls, image, message and title. inflate builds the tree and
 * always routes it through bind, so a binding exists only when all six children were found beneath
 * the root. bind checks them in a fixed order, and the first absent one decides the error message.
 * A later absent view is not reported until every earlier one is present.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.RoundedButton;

public final class CoachingDialogBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RoundedButton coachingDialogAcceptButton;

  @NonNull
  public final RoundedButton coachingDialogCancelButton;

  /**
   * Typed as FrameLayout, so the element with this id must be a FrameLayout or a subclass;
   * otherwise the assignment in bind throws ClassCastException before the null check runs.
   */
  @NonNull
  public final FrameLayout coachingDialogCloseButton;

  @NonNull
  public final ImageView coachingDialogImageView;

  @NonNull
  public final TextView coachingDialogMessageView;

  @NonNull
  public final TextView coachingDialogTitleView;

  public CoachingDialogBinding(@NonNull FrameLayout rootView,
      @NonNull RoundedButton coachingDialogAcceptButton,
      @NonNull RoundedButton coachingDialogCancelButton,
      @NonNull FrameLayout coachingDialogCloseButton, @NonNull ImageView coachingDialogImageView,
      @NonNull TextView coachingDialogMessageView, @NonNull TextView coachingDialogTitleView) {
    this.rootView = rootView;
    this.coachingDialogAcceptButton = coachingDialogAcceptButton;
    this.coachingDialogCancelButton = coachingDialogCancelButton;
    this.coachingDialogCloseButton = coachingDialogCloseButton;
    this.coachingDialogImageView = coachingDialogImageView;
    this.coachingDialogMessageView = coachingDialogMessageView;
    this.coachingDialogTitleView = coachingDialogTitleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoachingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can derive the root's layout params from it; attaching
    // happens separately below, and attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.media_cache_full_screen_coaching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoachingDialogBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // The labelled block replaces nested ifs. Each lookup either continues or breaks to the shared
    // error path after the block, and the return inside the block is the only successful exit.
    missingId: {
      id = R.id.coaching_dialog_accept_button;
      RoundedButton coachingDialogAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (coachingDialogAcceptButton == null) {
        break missingId;
      }

      id = R.id.coaching_dialog_cancel_button;
      RoundedButton coachingDialogCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (coachingDialogCancelButton == null) {
        break missingId;
      }

      id = R.id.coaching_dialog_close_button;
      FrameLayout coachingDialogCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (coachingDialogCloseButton == null) {
        break missingId;
      }

      id = R.id.coaching_dialog_image_view;
      ImageView coachingDialogImageView = ViewBindings.findChildViewById(rootView, id);
      if (coachingDialogImageView == null) {
        break missingId;
      }

      id = R.id.coaching_dialog_message_view;
      TextView coachingDialogMessageView = ViewBindings.findChildViewById(rootView, id);
      if (coachingDialogMessageView == null) {
        break missingId;
      }

      id = R.id.coaching_dialog_title_view;
      TextView coachingDialogTitleView = ViewBindings.findChildViewById(rootView, id);
      if (coachingDialogTitleView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after all six lookups
      // have succeeded.
      return new CoachingDialogBinding((FrameLayout) rootView, coachingDialogAcceptButton,
          coachingDialogCancelButton, coachingDialogCloseButton, coachingDialogImageView,
          coachingDialogMessageView, coachingDialogTitleView);
    }
    // Example: if only the image view is missing, the three control lookups succeed, id is
    // R.id.coaching_dialog_image_view, and the message and title are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
