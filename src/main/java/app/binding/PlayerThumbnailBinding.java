/*
 * Gives typed access to a player's thumbnail area: a CardView and thumbnail image, a secondary
 * controller ConstraintLayout with its background and center Space, a group of sabi views (on and
 * off frames, switch and edit buttons, two texts, a premium icon and Space), and a highPointEdit
 * image. inflate creates R.layout.player_thumbnail and passes it to bind. bind resolves fourteen
 * children in a fixed order before building the holder. An absent child stops the sequence and
 * throws a NullPointerException naming it, so a partly filled binding is never returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.solveren.melrotia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlayerThumbnailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView highPointEdit;

  @NonNull
  public final FrameLayout sabiEditButton;

  @NonNull
  public final TextView sabiEditText;

  @NonNull
  public final FrameLayout sabiOff;

  @NonNull
  public final FrameLayout sabiOn;

  @NonNull
  public final FrameLayout sabiSwitchButton;

  @NonNull
  public final ImageView sabiSwitchPremiumIcon;

  @NonNull
  public final Space sabiSwitchPremiumSpace;

  @NonNull
  public final TextView sabiText;

  /**
   * Found by its own id, unlike rootView, which is the cast root itself, even though both are
   * ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout secondaryController;

  @NonNull
  public final ImageView secondaryControllerBackground;

  @NonNull
  public final Space secondaryControllerCenterSpace;

  @NonNull
  public final CardView thumbnailCard;

  @NonNull
  public final ImageView thumbnailImage;

  /**
   * Takes the root plus fourteen views in alphabetical order of field name, matching the list bind
   * passes. Swapping two same-typed arguments, such as sabiOff and sabiOn, would still compile but
   * store each view in the other's field.
   */
  public PlayerThumbnailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView highPointEdit, @NonNull FrameLayout sabiEditButton,
      @NonNull TextView sabiEditText, @NonNull FrameLayout sabiOff, @NonNull FrameLayout sabiOn,
      @NonNull FrameLayout sabiSwitchButton, @NonNull ImageView sabiSwitchPremiumIcon,
      @NonNull Space sabiSwitchPremiumSpace, @NonNull TextView sabiText,
      @NonNull ConstraintLayout secondaryController,
      @NonNull ImageView secondaryControllerBackground,
      @NonNull Space secondaryControllerCenterSpace, @NonNull CardView thumbnailCard,
      @NonNull ImageView thumbnailImage) {
    this.rootView = rootView;
    this.highPointEdit = highPointEdit;
    this.sabiEditButton = sabiEditButton;
    this.sabiEditText = sabiEditText;
    this.sabiOff = sabiOff;
    this.sabiOn = sabiOn;
    this.sabiSwitchButton = sabiSwitchButton;
    this.sabiSwitchPremiumIcon = sabiSwitchPremiumIcon;
    this.sabiSwitchPremiumSpace = sabiSwitchPremiumSpace;
    this.sabiText = sabiText;
    this.secondaryController = secondaryController;
    this.secondaryControllerBackground = secondaryControllerBackground;
    this.secondaryControllerCenterSpace = secondaryControllerCenterSpace;
    this.thumbnailCard = thumbnailCard;
    this.thumbnailImage = thumbnailImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the inflated root rather than the parent, so
    // bind receives the layout's own ConstraintLayout; attaching, when requested, follows through
    // addView.
    View root = inflater.inflate(R.layout.player_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerThumbnailBinding bind(@NonNull View rootView) {
    // Each step sets id before its lookup so the throw after the block can name the view that
    // failed. Lookups run in the constructor's argument order, so when several views are absent
    // only the first in that order is reported.
    int id;
    missingId: {
      id = R.id.player_high_point_edit;
      ImageView highPointEdit = ViewBindings.findChildViewById(rootView, id);
      if (highPointEdit == null) {
        break missingId;
      }

      id = R.id.player_sabi_edit_button;
      FrameLayout sabiEditButton = ViewBindings.findChildViewById(rootView, id);
      if (sabiEditButton == null) {
        break missingId;
      }

      id = R.id.player_sabi_edit_text;
      TextView sabiEditText = ViewBindings.findChildViewById(rootView, id);
      if (sabiEditText == null) {
        break missingId;
      }

      id = R.id.player_sabi_off;
      FrameLayout sabiOff = ViewBindings.findChildViewById(rootView, id);
      if (sabiOff == null) {
        break missingId;
      }

      id = R.id.player_sabi_on;
      FrameLayout sabiOn = ViewBindings.findChildViewById(rootView, id);
      if (sabiOn == null) {
        break missingId;
      }

      id = R.id.player_sabi_switch_button;
      FrameLayout sabiSwitchButton = ViewBindings.findChildViewById(rootView, id);
      if (sabiSwitchButton == null) {
        break missingId;
      }

      id = R.id.player_sabi_switch_premium_icon;
      ImageView sabiSwitchPremiumIcon = ViewBindings.findChildViewById(rootView, id);
      if (sabiSwitchPremiumIcon == null) {
        break missingId;
      }

      // Both Space views are required like every other child; a layout without them fails binding
      // even though a Space draws nothing.
      id = R.id.player_sabi_switch_premium_space;
      Space sabiSwitchPremiumSpace = ViewBindings.findChildViewById(rootView, id);
      if (sabiSwitchPremiumSpace == null) {
        break missingId;
      }

      id = R.id.player_sabi_text;
      TextView sabiText = ViewBindings.findChildViewById(rootView, id);
      if (sabiText == null) {
        break missingId;
      }

      id = R.id.player_secondary_controller;
      ConstraintLayout secondaryController = ViewBindings.findChildViewById(rootView, id);
      if (secondaryController == null) {
        break missingId;
      }

      id = R.id.player_secondary_controller_background;
      ImageView secondaryControllerBackground = ViewBindings.findChildViewById(rootView, id);
      if (secondaryControllerBackground == null) {
        break missingId;
      }

      id = R.id.player_secondary_controller_center_space;
      Space secondaryControllerCenterSpace = ViewBindings.findChildViewById(rootView, id);
      if (secondaryControllerCenterSpace == null) {
        break missingId;
      }

      // If every view up to secondaryControllerCenterSpace is found but thumbnailCard is missing,
      // the break leaves id at R.id.player_thumbnail_card, the image lookup is skipped, and the
      // message ends with that resource's name.
      id = R.id.player_thumbnail_card;
      CardView thumbnailCard = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailCard == null) {
        break missingId;
      }

      id = R.id.player_thumbnail_image;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      // The root cast needs a ConstraintLayout as the top-level element, and it runs only after
      // all fourteen lookups succeed.
      return new PlayerThumbnailBinding((ConstraintLayout) rootView, highPointEdit, sabiEditButton,
          sabiEditText, sabiOff, sabiOn, sabiSwitchButton, sabiSwitchPremiumIcon,
          sabiSwitchPremiumSpace, sabiText, secondaryController, secondaryControllerBackground,
          secondaryControllerCenterSpace, thumbnailCard, thumbnailImage);
    }
    String missingId = "Missing required view with ID: ";
    throw new NullPointerException(missingId.concat(rootView.getResources().getResourceName(id)));
  }
}
