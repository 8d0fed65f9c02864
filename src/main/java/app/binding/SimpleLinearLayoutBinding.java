/*
 * Wraps a bare LinearLayout as a binding and exposes it both as the root and as layoutContainer,
 * with no child lookups.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SimpleLinearLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutContainer;

  public SimpleLinearLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutContainer) {
    this.rootView = rootView;
    this.layoutContainer = layoutContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleLinearLayoutBinding bind(@NonNull View rootView) {
    // A null argument fails here with the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as rootView; the cast throws ClassCastException for any view that is not a
    // LinearLayout.
    LinearLayout layoutContainer = (LinearLayout) rootView;

    return new SimpleLinearLayoutBinding((LinearLayout) rootView, layoutContainer);
  }
}
