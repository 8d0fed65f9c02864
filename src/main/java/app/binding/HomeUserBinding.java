/*
 * Binds an existing ConstraintLayout row that shows a user image and name. There is no inflate
 * method, so the root must come from the caller. bind checks that the image and name children
 * exist, then builds the holder.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.solveren.melrotia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HomeUserBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView userImage;

  /**
   * Same object as rootView; bind casts the root once for this field and again for the
   * constructor.
   */
  @NonNull
  public final ConstraintLayout userLayout;

  @NonNull
  public final TextView userName;

  public HomeUserBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView userImage,
      @NonNull ConstraintLayout userLayout, @NonNull TextView userName) {
    this.rootView = rootView;
    this.userImage = userImage;
    this.userLayout = userLayout;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeUserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.home_user_image;
      ImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      // This cast runs only after the image lookup succeeds. A wrong-type root with no image child
      // therefore reports a missing view instead of a ClassCastException.
      ConstraintLayout userLayout = (ConstraintLayout) rootView;

      id = R.id.home_user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      return new HomeUserBinding((ConstraintLayout) rootView, userImage, userLayout, userName);
    }
    String missingId = "Missing required view with ID: ";
    throw new NullPointerException(missingId.concat(rootView.getResources().getResourceName(id)));
  }
}
