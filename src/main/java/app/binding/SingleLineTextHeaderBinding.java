/*
 * Binds the single_line_text_header layout to typed fields: a ConstraintLayout root with a header
 * TextView and a FrameLayout container. inflate creates the view and passes its root to bind. bind
 * finds the two children by id and throws NullPointerException naming the first one missing.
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

import jp.solveren.melrotia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SingleLineTextHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final FrameLayout headerTextContainer;

  /**
   * Stores the three views as given. Only bind checks that the children exist.
   */
  public SingleLineTextHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView headerText, @NonNull FrameLayout headerTextContainer) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.headerTextContainer = headerTextContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleLineTextHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so parent only supplies layout parameters. Attaching is done by the
    // addView below, which throws NullPointerException when attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.single_line_text_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleLineTextHeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The text is looked up before its container. If both are missing, the message names
    // simple_text_header_text and the container lookup never runs.
    missingId: {
      id = R.id.simple_text_header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.simple_text_header_text_container;
      FrameLayout headerTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerTextContainer == null) {
        break missingId;
      }

      // The root cast follows both lookups, so a root that is not a ConstraintLayout fails here
      // with ClassCastException once both children are found.
      return new SingleLineTextHeaderBinding((ConstraintLayout) rootView, headerText,
          headerTextContainer);
    }
    // getResourceName formats id as package:id/name for the message. It throws
    // Resources.NotFoundException if the id is not in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
