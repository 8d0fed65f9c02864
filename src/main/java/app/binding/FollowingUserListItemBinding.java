/*
 * Binds one row of a followed-user list, rooted at a ConstraintLayout. The row has an owner name,
 * a thumbnail inside its container, and follow and unfollow buttons inside a button container.
 * inflate produces the row and passes it to bind, which resolves all six ids and builds the
 * binding only when each is found. Both buttons are required, so the layout must contain the
 * follow button and the unfollow button at the same time.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.GradientRoundedButton;
import jp.solveren.melrotia.ui.common.RoundedButton;

public final class FollowingUserListItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout buttonContainer;

  @NonNull
  public final GradientRoundedButton followButton;

  @NonNull
  public final TextView ownerName;

  @NonNull
  public final ShapeableImageView thumbnail;

  @NonNull
  public final FrameLayout thumbnailContainer;

  @NonNull
  public final RoundedButton unfollowButton;

  /**
   * The two FrameLayout parameters (button container and thumbnail container) are separated by
   * other types, but swapping them would still compile, so keep this order.
   */
  public FollowingUserListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout buttonContainer, @NonNull GradientRoundedButton followButton,
      @NonNull TextView ownerName, @NonNull ShapeableImageView thumbnail,
      @NonNull FrameLayout thumbnailContainer, @NonNull RoundedButton unfollowButton) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.followButton = followButton;
    this.ownerName = ownerName;
    this.thumbnail = thumbnail;
    this.thumbnailContainer = thumbnailContainer;
    this.unfollowButton = unfollowButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FollowingUserListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so a given parent supplies layout params and the row's own size
    // attributes are honoured without the row being added yet.
    View root = inflater.inflate(R.layout.following_user_list_item, parent, false);
    if (attachToParent) {
      // When attaching, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowingUserListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Lookups run in this order: button container, follow button, owner name, thumbnail, thumbnail
    // container, unfollow button. If only the unfollow button is absent, five lookups succeed and
    // the message names the unfollow button id.
    missingId: {
      id = R.id.following_user_list_item_button_container;
      FrameLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.following_user_list_item_follow_button;
      GradientRoundedButton followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.following_user_list_item_owner_name;
      TextView ownerName = ViewBindings.findChildViewById(rootView, id);
      if (ownerName == null) {
        break missingId;
      }

      id = R.id.following_user_list_item_thumbnail;
      ShapeableImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.following_user_list_item_thumbnail_container;
      FrameLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      id = R.id.following_user_list_item_unfollow_button;
      RoundedButton unfollowButton = ViewBindings.findChildViewById(rootView, id);
      if (unfollowButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new FollowingUserListItemBinding((ConstraintLayout) rootView, buttonContainer,
          followButton, ownerName, thumbnail, thumbnailContainer, unfollowButton);
    }
    // Reports the resource name of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
