/*
 * Binds the setting_switchable_item layout: a ConstraintLayout root holding a SettingItemView and
 * a SwitchCompat. bind looks up both children, throws at the first one missing, and returns them
 * with the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.setting.SettingItemView;

public final class SettingSwitchableItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final SettingItemView settingItem;

  public final SwitchCompat settingItemSwitch;

  /**
   * Always the same object as rootView, because bind fills both from the one root view passed in.
   */
  public final ConstraintLayout rootLayout;

  public SettingSwitchableItemBinding(ConstraintLayout rootView, SettingItemView settingItem,
      SwitchCompat settingItemSwitch, ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.settingItem = settingItem;
    this.settingItemSwitch = settingItemSwitch;
    this.rootLayout = rootLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SettingSwitchableItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params here; the root is attached in addView, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.setting_switchable_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only the two children are searched for. The root needs no lookup, so rootLayout can never
   * cause the missing-view exception.
   */
  public static SettingSwitchableItemBinding bind(View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.setting_item;
      SettingItemView settingItem = ViewBindings.findChildViewById(rootView, id);
      if (settingItem == null) {
        break missingId;
      }

      id = R.id.setting_item_switch;
      SwitchCompat settingItemSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingItemSwitch == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException before the
      // constructor runs, not with the missing-view message.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new SettingSwitchableItemBinding((ConstraintLayout) rootView, settingItem,
          settingItemSwitch, rootLayout);
    }
    // Reached only after a break, with id holding whichever of the two child lookups returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
