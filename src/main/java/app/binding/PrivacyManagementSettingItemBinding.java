/*
 * Binds one privacy setting row: a label, a description, a switch and a tap area. The LinearLayout
 * root is also exposed a second time as settingContainer. bind resolves the four child ids, then
 * reuses the root itself for the container instead of looking it up. Because rootView and
 * settingContainer hold the same object, changes made through either one affect the same view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class PrivacyManagementSettingItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView settingDescription;

  @NonNull
  public final TextView settingLabel;

  /**
   * Same object as rootView; bind sets it from the root, not from a child lookup.
   */
  @NonNull
  public final LinearLayout settingContainer;

  @NonNull
  public final SwitchCompat settingSwitch;

  @NonNull
  public final ConstraintLayout settingTapArea;

  /**
   * Parameter order differs from field order: the switch and tap area come before the container.
   */
  public PrivacyManagementSettingItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView settingDescription, @NonNull TextView settingLabel,
      @NonNull SwitchCompat settingSwitch, @NonNull ConstraintLayout settingTapArea,
      @NonNull LinearLayout settingContainer) {
    this.rootView = rootView;
    this.settingDescription = settingDescription;
    this.settingLabel = settingLabel;
    this.settingSwitch = settingSwitch;
    this.settingTapArea = settingTapArea;
    this.settingContainer = settingContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyManagementSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only supplies layout params.
    View root = inflater.inflate(R.layout.privacy_management_setting_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyManagementSettingItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Only these four ids are looked up; the container never fails, since it is the root.
    missingId: {
      id = R.id.privacy_management_setting_item_description;
      TextView settingDescription = ViewBindings.findChildViewById(rootView, id);
      if (settingDescription == null) {
        break missingId;
      }

      id = R.id.privacy_management_setting_item_label;
      TextView settingLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingLabel == null) {
        break missingId;
      }

      id = R.id.privacy_management_setting_item_switch;
      SwitchCompat settingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingSwitch == null) {
        break missingId;
      }

      id = R.id.privacy_management_setting_item_tap_area;
      ConstraintLayout settingTapArea = ViewBindings.findChildViewById(rootView, id);
      if (settingTapArea == null) {
        break missingId;
      }

      // Cannot be missing because it is the root, but the cast requires a LinearLayout root and
      // otherwise throws ClassCastException before construction.
      LinearLayout settingContainer = (LinearLayout) rootView;

      return new PrivacyManagementSettingItemBinding((LinearLayout) rootView, settingDescription,
          settingLabel, settingSwitch, settingTapArea, settingContainer);
    }
    // Reports the first missing child id by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
