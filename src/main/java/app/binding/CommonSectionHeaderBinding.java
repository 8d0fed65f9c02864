/*
 * Holds typed references to the views of a section header layout: a LinearLayout root and two
 * TextViews. Callers either inflate the layout or pass an existing view to bind, which checks that
 * both text views exist before building the holder. After that, callers read the final fields
 * directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.solveren.melrotia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CommonSectionHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same object as rootView, because bind casts the root once and passes it for both constructor
   * arguments.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView headerMore;

  @NonNull
  public final TextView headerTitle;

  public CommonSectionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layout, @NonNull TextView headerMore,
      @NonNull TextView headerTitle) {
    this.rootView = rootView;
    this.layout = layout;
    this.headerMore = headerMore;
    this.headerTitle = headerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false makes the inflater return the inflated root itself, which bind
    // needs; the parent still supplies layout params, and attaching, when requested, happens
    // through addView below.
    View root = inflater.inflate(R.layout.common_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonSectionHeaderBinding bind(@NonNull View rootView) {
    LinearLayout layout = (LinearLayout) rootView;

    int id;
    // A break from this labeled block skips the return and reaches the throw, with id still
    // holding the lookup that failed.
    missingId: {
      id = R.id.common_section_header_more;
      TextView headerMore = ViewBindings.findChildViewById(rootView, id);
      if (headerMore == null) {
        break missingId;
      }

      id = R.id.common_section_header_title;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      return new CommonSectionHeaderBinding((LinearLayout) rootView, layout, headerMore, headerTitle);
    }
    String missingId = "Missing required view with ID: ";
    throw new NullPointerException(missingId.concat(rootView.getResources().getResourceName(id)));
  }
}
