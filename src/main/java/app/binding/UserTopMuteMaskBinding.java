/*
 * Binds the user_top_mute_mask layout: a ConstraintLayout root with a description TextView, an
 * ImageView icon and a message TextView. inflate creates the tree and passes it to bind, which
 * looks up the three ids in order and throws naming the first one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class UserTopMuteMaskBinding implements ViewBinding {
  @NonNull
  public final TextView muteDescription;

  @NonNull
  public final ImageView muteIcon;

  @NonNull
  public final TextView muteMessage;

  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Two TextView parameters bracket the ImageView; swapping muteDescription and muteMessage would
   * compile but bind the wrong views.
   */
  public UserTopMuteMaskBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView muteDescription, @NonNull ImageView muteIcon,
      @NonNull TextView muteMessage) {
    this.rootView = rootView;
    this.muteDescription = muteDescription;
    this.muteIcon = muteIcon;
    this.muteMessage = muteMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserTopMuteMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and attaches afterwards only when asked, which then requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.user_top_mute_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserTopMuteMaskBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Order is description, icon, message; if the icon and message are both absent, the error
      // names user_top_muted_mask_icon.
      id = R.id.user_top_muted_mask_description;
      TextView muteDescription = ViewBindings.findChildViewById(rootView, id);
      if (muteDescription == null) {
        break missingId;
      }

      id = R.id.user_top_muted_mask_icon;
      ImageView muteIcon = ViewBindings.findChildViewById(rootView, id);
      if (muteIcon == null) {
        break missingId;
      }

      id = R.id.user_top_muted_mask_message;
      TextView muteMessage = ViewBindings.findChildViewById(rootView, id);
      if (muteMessage == null) {
        break missingId;
      }

      // The root cast runs after all three lookups, so a root of the wrong type throws
      // ClassCastException rather than the missing-view message.
      return new UserTopMuteMaskBinding((ConstraintLayout) rootView, muteDescription, muteIcon,
          muteMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
