/*
 * Binds the common_single_header layout, a FrameLayout root with one required FrameLayout child:
 * inflate builds the tree and passes its root to bind, which looks the child up and throws naming
 * its id if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class CommonSingleHeaderBinding implements ViewBinding {
  @NonNull
  public final FrameLayout commonSingleHeaderContainer;

  @NonNull
  public final FrameLayout rootView;

  public CommonSingleHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout commonSingleHeaderContainer) {
    this.rootView = rootView;
    this.commonSingleHeaderContainer = commonSingleHeaderContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonSingleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root to parent only when asked; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.common_single_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonSingleHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.common_single_header_container;
      FrameLayout commonSingleHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (commonSingleHeaderContainer == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after the child is found, so a root of the wrong type
      // throws ClassCastException.
      return new CommonSingleHeaderBinding((FrameLayout) rootView, commonSingleHeaderContainer);
    }
    // id always holds common_single_header_container here, since that is the only id this method
    // checks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
