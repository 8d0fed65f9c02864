/*
 * Binds an ad information view to typed fields. The view is a ConstraintLayout root with
 * distributor and message texts, a message icon and a MarqueeTextView title. There is only bind,
 * so the view comes from elsewhere; PlayerAdSeekBarBinding binds its nested summary container
 * through it. bind finds the four children by id in order and stops at the first absent one with a
 * NullPointerException naming it.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.player.MarqueeTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlayerAdInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView distributor;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView messageIcon;

  @NonNull
  public final MarqueeTextView title;

  /**
   * Takes the views as given. Only bind checks that they exist.
   */
  public PlayerAdInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView distributor,
      @NonNull TextView message, @NonNull ImageView messageIcon,
      @NonNull MarqueeTextView title) {
    this.rootView = rootView;
    this.distributor = distributor;
    this.message = message;
    this.messageIcon = messageIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerAdInfoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.player_ad_distributor;
      TextView distributor = ViewBindings.findChildViewById(rootView, id);
      if (distributor == null) {
        break missingId;
      }

      id = R.id.player_ad_message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.player_ad_message_icon;
      ImageView messageIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageIcon == null) {
        break missingId;
      }

      id = R.id.player_ad_title;
      // A view with this id of another class is not reported as missing; the assignment throws
      // ClassCastException instead.
      MarqueeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast comes last. A root that is not a ConstraintLayout but holds all four
      // children fails here with ClassCastException, not with the missing-view error.
      return new PlayerAdInfoBinding((ConstraintLayout) rootView, distributor, message,
          messageIcon, title);
    }
    // id still holds the failed lookup. For example, it is player_ad_message_icon when only the
    // distributor and message were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
