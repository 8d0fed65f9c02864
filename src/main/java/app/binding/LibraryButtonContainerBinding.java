/*
 * Binds the library_button_container layout: a ConstraintLayout root, exposed as both rootView and
 * container, with two MaterialCardView children. inflate creates the tree and defers to bind,
 * which checks the two ids in order and throws naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import jp.solveren.melrotia.R;

public final class LibraryButtonContainerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout container;

  /**
   * Bound to the view with id library_button_container_like_history_button; the field name does
   * not follow the id.
   */
  @NonNull
  public final MaterialCardView lorriTroButton;

  @NonNull
  public final MaterialCardView watchLaterButton;

  @NonNull
  public final ConstraintLayout rootView;

  public LibraryButtonContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull MaterialCardView lorriTroButton,
      @NonNull MaterialCardView watchLaterButton) {
    this.rootView = rootView;
    this.container = container;
    this.lorriTroButton = lorriTroButton;
    this.watchLaterButton = watchLaterButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryButtonContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent must be non-null when attachToParent is true, otherwise addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.library_button_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibraryButtonContainerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The cast occurs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before the ids are checked.
      ConstraintLayout container = (ConstraintLayout) rootView;
      id = R.id.library_button_container_like_history_button;
      MaterialCardView lorriTroButton = ViewBindings.findChildViewById(rootView, id);
      if (lorriTroButton == null) {
        break missingId;
      }

      id = R.id.library_button_container_watch_later_button;
      MaterialCardView watchLaterButton = ViewBindings.findChildViewById(rootView, id);
      if (watchLaterButton == null) {
        break missingId;
      }

      // The root is passed twice, filling rootView and container with the same view.
      return new LibraryButtonContainerBinding(container,
          container, lorriTroButton, watchLaterButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
