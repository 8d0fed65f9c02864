/*
 * Binds the first_launch_walk_through_page layout to typed fields for its title, description,
 * image and two buttons. inflate builds the view tree from that layout and passes it to bind. bind
 * looks up the five child views in a fixed order and constructs the binding only if every one is
 * found. The first missing ID ends the search and is reported by resource name in a
 * NullPointerException.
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
import jp.solveren.melrotia.ui.common.RoundedButton;

public final class FirstLaunchWalkThroughPageBinding implements ViewBinding {
  /**
   * bind casts its argument to ConstraintLayout after the lookups succeed, so the layout's
   * outermost element must be one.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  /**
   * The lookup assigns straight to RoundedButton, so a view of another class under this ID throws
   * ClassCastException in bind rather than being reported as missing.
   */
  @NonNull
  public final RoundedButton nextButton;

  @NonNull
  public final TextView skipButton;

  @NonNull
  public final TextView title;

  public FirstLaunchWalkThroughPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull ImageView image, @NonNull RoundedButton nextButton,
      @NonNull TextView skipButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.image = image;
    this.nextButton = nextButton;
    this.skipButton = skipButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate overload here. A caller without a container passes null with
   * attachToParent false and adds the returned root itself.
   */
  @NonNull
  public static FirstLaunchWalkThroughPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only supplies layout params
    // and attachment happens in the explicit step below.
    View root = inflater.inflate(R.layout.first_launch_walk_through_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FirstLaunchWalkThroughPageBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by resource name.
    int id;
    // A break skips the return and falls to the throw with id set to the failed lookup. If
    // description and image are found but the next button is not, the message names
    // first_launch_walk_through_page_next_button and the skip button and title are never searched.
    missingId: {
      id = R.id.first_launch_walk_through_page_description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.first_launch_walk_through_page_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.first_launch_walk_through_page_next_button;
      RoundedButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.first_launch_walk_through_page_skip_button;
      TextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.first_launch_walk_through_page_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all five lookups returned non-null.
      return new FirstLaunchWalkThroughPageBinding((ConstraintLayout) rootView, description, image,
          nextButton, skipButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
