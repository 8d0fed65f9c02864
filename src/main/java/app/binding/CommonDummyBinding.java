/*
 * Wraps the common_dummy layout, whose root is a LinearLayout, behind the ViewBinding interface.
 * inflate builds the view and hands its root to bind; callers that already have the view call bind
 * directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.solveren.melrotia.R;
import androidx.viewbinding.ViewBinding;

public final class CommonDummyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutCopy;

  public CommonDummyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutCopy) {
    this.rootView = rootView;
    this.layoutCopy = layoutCopy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonDummyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false means parent only supplies layout parameters.
    // Attaching happens below, and there a true attachToParent with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.common_dummy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonDummyBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // layoutCopy is the root itself, so both fields hold the same view. A root of another class
    // fails here with ClassCastException.
    LinearLayout layoutCopy = (LinearLayout) rootView;

    return new CommonDummyBinding((LinearLayout) rootView, layoutCopy);
  }
}
