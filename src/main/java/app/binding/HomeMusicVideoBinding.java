/*
 * Binds a view tree whose root is a LinearLayout to typed fields for a button container, a title,
 * a description, and an image inside a CardView. It has only bind and no inflate, so callers must
 * inflate the tree themselves and pass in its root. bind looks up five ids in a fixed order,
 * taking contentLayout as the root itself. It throws a NullPointerException naming the first
 * missing id.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class HomeMusicVideoBinding implements ViewBinding {
  /**
   * The root passed to bind, returned by getRoot. It is the same object as contentLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout homeMusicVideoButton;

  /**
   * Set from the cast root, not found by id, so it always equals rootView.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView homeMusicVideoDescription;

  @NonNull
  public final ImageView homeMusicVideoImage;

  @NonNull
  public final CardView homeMusicVideoImageContainer;

  @NonNull
  public final TextView homeMusicVideoTitle;

  /**
   * Stores the views without checking them. bind calls this only once all five lookups have
   * returned non-null views.
   */
  public HomeMusicVideoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout homeMusicVideoButton, @NonNull LinearLayout contentLayout,
      @NonNull TextView homeMusicVideoDescription, @NonNull ImageView homeMusicVideoImage,
      @NonNull CardView homeMusicVideoImageContainer, @NonNull TextView homeMusicVideoTitle) {
    this.rootView = rootView;
    this.homeMusicVideoButton = homeMusicVideoButton;
    this.contentLayout = contentLayout;
    this.homeMusicVideoDescription = homeMusicVideoDescription;
    this.homeMusicVideoImage = homeMusicVideoImage;
    this.homeMusicVideoImageContainer = homeMusicVideoImageContainer;
    this.homeMusicVideoTitle = homeMusicVideoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMusicVideoBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // Each step stores its id before searching, so a break carries the id of the first missing
    // view to the message below.
    missingId: {
      id = R.id.home_music_video_button;
      LinearLayout homeMusicVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (homeMusicVideoButton == null) {
        break missingId;
      }

      // The root is cast only after home_music_video_button was found. If that button is missing,
      // the missing-view exception wins over a ClassCastException for a root of the wrong type.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.home_music_video_description;
      TextView homeMusicVideoDescription = ViewBindings.findChildViewById(rootView, id);
      if (homeMusicVideoDescription == null) {
        break missingId;
      }

      id = R.id.home_music_video_image;
      ImageView homeMusicVideoImage = ViewBindings.findChildViewById(rootView, id);
      if (homeMusicVideoImage == null) {
        break missingId;
      }

      id = R.id.home_music_video_image_container;
      CardView homeMusicVideoImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeMusicVideoImageContainer == null) {
        break missingId;
      }

      id = R.id.home_music_video_title;
      TextView homeMusicVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeMusicVideoTitle == null) {
        break missingId;
      }

      // Runs only when every lookup succeeded, so every field of the result is non-null.
      return new HomeMusicVideoBinding((LinearLayout) rootView, homeMusicVideoButton, contentLayout,
          homeMusicVideoDescription, homeMusicVideoImage, homeMusicVideoImageContainer,
          homeMusicVideoTitle);
    }
    // Converts the failing int id into its package:type/entry name. This is reached only when a
    // break left the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
