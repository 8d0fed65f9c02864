/*
 * Holds typed references to the views of the fragment_app_info layout, so callers avoid repeated
 * id lookups. Either inflate overload builds the view tree and hands its root to bind. bind looks
 * up each required child by id, casts the root to ConstraintLayout and packs everything into one
 * instance whose fields are final. If any child id is absent, bind throws instead of returning a
 * partial binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.setting.SettingItemView;

public final class AppInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout toolbarContainer;

  @NonNull
  public final SettingItemView settingAppInfoLicense;

  @NonNull
  public final TextView settingAppVersionText;

  @NonNull
  public final SettingItemView settingPrivacyManagement;

  @NonNull
  public final SettingItemView settingTerms;

  public AppInfoBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout toolbarContainer,
      @NonNull SettingItemView settingAppInfoLicense, @NonNull TextView settingAppVersionText,
      @NonNull SettingItemView settingPrivacyManagement, @NonNull SettingItemView settingTerms) {
    this.rootView = rootView;
    this.toolbarContainer = toolbarContainer;
    this.settingAppInfoLicense = settingAppInfoLicense;
    this.settingAppVersionText = settingAppVersionText;
    this.settingPrivacyManagement = settingPrivacyManagement;
    this.settingTerms = settingTerms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root carries no layout params
    // from a parent until the caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build the root's layout params
    // from the parent, but leaves the adding to the step below. When attachToParent is true,
    // parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.fragment_app_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppInfoBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.common_setting_toolbar_container;
      FrameLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.setting_app_info_license;
      SettingItemView settingAppInfoLicense = ViewBindings.findChildViewById(rootView, id);
      if (settingAppInfoLicense == null) {
        break missingId;
      }

      id = R.id.setting_app_version_text;
      TextView settingAppVersionText = ViewBindings.findChildViewById(rootView, id);
      if (settingAppVersionText == null) {
        break missingId;
      }

      id = R.id.setting_privacy_management;
      SettingItemView settingPrivacyManagement = ViewBindings.findChildViewById(rootView, id);
      if (settingPrivacyManagement == null) {
        break missingId;
      }

      id = R.id.setting_terms;
      SettingItemView settingTerms = ViewBindings.findChildViewById(rootView, id);
      if (settingTerms == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // throws ClassCastException instead of the missing-view exception.
      return new AppInfoBinding((ConstraintLayout) rootView, toolbarContainer,
          settingAppInfoLicense, settingAppVersionText, settingPrivacyManagement, settingTerms);
    }
    // Reached only through a break, so id holds the last id tried. For example, if the license
    // view is absent, id is R.id.setting_app_info_license and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
