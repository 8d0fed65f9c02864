/*
 * Gives typed access to the common_dot_navigation layout, whose root is a LinearLayout holding one
 * ImageView. inflate builds the view tree and passes it to bind, which finds the ImageView and
 * throws if it is absent, so a binding from either factory holds a non-null view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class DotNavigationBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView dotNavigation;

  public DotNavigationBinding(LinearLayout rootView, ImageView dotNavigation) {
    this.rootView = rootView;
    this.dotNavigation = dotNavigation;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DotNavigationBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from parent without attaching
    // the root; addView attaches it only on request, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.common_dot_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DotNavigationBinding bind(View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.dot_navigation;
      ImageView dotNavigation = ViewBindings.findChildViewById(rootView, id);
      if (dotNavigation == null) {
        break missingId;
      }

      return new DotNavigationBinding((LinearLayout) rootView, dotNavigation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
