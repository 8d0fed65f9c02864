/*
 * Binds an existing view hierarchy to a toolbar, a bottom border view and a text view. There is no
 * inflate method, so callers must already hold the root. bind looks up the three children in turn
 * and builds the holder only when all are present.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import jp.solveren.melrotia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CommonSettingToolbarBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final View bottomBorder;

  @NonNull
  public final TextView toolbarText;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The arguments come in a different order from the field declarations (toolbar second, then
   * bottomBorder, then toolbarText), so callers must follow this order.
   */
  public CommonSettingToolbarBinding(@NonNull View rootView, @NonNull Toolbar toolbar,
      @NonNull View bottomBorder, @NonNull TextView toolbarText) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.bottomBorder = bottomBorder;
    this.toolbarText = toolbarText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonSettingToolbarBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so the exception names only the first missing view; if
    // only the text view is absent, the message ends with the resource name of
    // R.id.setting_toolbar_text.
    int id;
    missingId: {
      id = R.id.common_setting_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.setting_toolbar_bottom_border;
      View bottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (bottomBorder == null) {
        break missingId;
      }

      id = R.id.setting_toolbar_text;
      TextView toolbarText = ViewBindings.findChildViewById(rootView, id);
      if (toolbarText == null) {
        break missingId;
      }

      return new CommonSettingToolbarBinding(rootView, toolbar, bottomBorder, toolbarText);
    }
    String missingId = "Missing required view with ID: ";
    throw new NullPointerException(missingId.concat(rootView.getResources().getResourceName(id)));
  }
}
