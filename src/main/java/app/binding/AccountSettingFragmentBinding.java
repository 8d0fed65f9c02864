/*
 * Holds typed references to the views of the account settings screen layout. An instance comes
 * either from inflating that layout or from binding a root that is already inflated. Both inflate
 * methods end in bind, which looks up each required child by id in a fixed order. It builds the
 * binding only when every lookup succeeds, and otherwise throws with the name of the first absent
 * id. All fields are final and set once, so a binding keeps the views found at bind time.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.setting.SettingItemView;
import jp.solveren.melrotia.ui.setting.account.MembershipStatusView;

/**
 * Every field is non-null once an instance exists, because bind never constructs one while any
 * lookup is null.
 */
public final class AccountSettingFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout accountContainer;

  @NonNull
  public final SettingItemView editProfile;

  @NonNull
  public final SettingItemView mutedUserList;

  @NonNull
  public final MembershipStatusView membershipStatus;

  @NonNull
  public final FrameLayout progressOverlay;

  @NonNull
  public final SettingItemView registerEmail;

  @NonNull
  public final SettingItemView registerSns;

  @NonNull
  public final FrameLayout toolbarContainer;

  @NonNull
  public final SettingItemView unregisterAccount;

  /**
   * Arguments are positional, and their order (toolbar container, membership status, account
   * container, and so on) differs from the field order. Swapping two of the five SettingItemView
   * arguments still compiles but wires the wrong rows, so callers must follow this parameter list.
   */
  public AccountSettingFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout toolbarContainer, @NonNull MembershipStatusView membershipStatus,
      @NonNull LinearLayout accountContainer, @NonNull SettingItemView editProfile,
      @NonNull SettingItemView mutedUserList, @NonNull FrameLayout progressOverlay,
      @NonNull SettingItemView registerEmail, @NonNull SettingItemView registerSns,
      @NonNull SettingItemView unregisterAccount) {
    this.rootView = rootView;
    this.accountContainer = accountContainer;
    this.editProfile = editProfile;
    this.mutedUserList = mutedUserList;
    this.membershipStatus = membershipStatus;
    this.progressOverlay = progressOverlay;
    this.registerEmail = registerEmail;
    this.registerSns = registerSns;
    this.toolbarContainer = toolbarContainer;
    this.unregisterAccount = unregisterAccount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountSettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without parent layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so a given parent only supplies layout params and the call
    // returns the layout root rather than the parent. Attaching happens separately below, which
    // keeps bind working on the layout root in both cases.
    View root = inflater.inflate(R.layout.fragment_account_setting, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and in that case parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountSettingFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so after a break id holds exactly the failed one. For
    // example, if the toolbar container and membership status are found but the account container
    // is not, id is R.id.setting_account_container and the later rows are never checked.
    missingId: {
      id = R.id.common_setting_toolbar_container;
      FrameLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.membership_status;
      MembershipStatusView membershipStatus = ViewBindings.findChildViewById(rootView, id);
      if (membershipStatus == null) {
        break missingId;
      }

      id = R.id.setting_account_container;
      LinearLayout accountContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountContainer == null) {
        break missingId;
      }

      id = R.id.setting_edit_profile;
      SettingItemView editProfile = ViewBindings.findChildViewById(rootView, id);
      if (editProfile == null) {
        break missingId;
      }

      id = R.id.setting_muted_user_list;
      SettingItemView mutedUserList = ViewBindings.findChildViewById(rootView, id);
      if (mutedUserList == null) {
        break missingId;
      }

      id = R.id.setting_progress_overlay;
      FrameLayout progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      id = R.id.setting_register_email;
      SettingItemView registerEmail = ViewBindings.findChildViewById(rootView, id);
      if (registerEmail == null) {
        break missingId;
      }

      id = R.id.setting_register_sns;
      SettingItemView registerSns = ViewBindings.findChildViewById(rootView, id);
      if (registerSns == null) {
        break missingId;
      }

      id = R.id.setting_unregister_account;
      SettingItemView unregisterAccount = ViewBindings.findChildViewById(rootView, id);
      if (unregisterAccount == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new AccountSettingFragmentBinding((ConstraintLayout) rootView, toolbarContainer,
          membershipStatus, accountContainer, editProfile, mutedUserList, progressOverlay,
          registerEmail, registerSns, unregisterAccount);
    }
    // getResourceName turns the numeric id into its "package:id/name" form, so the message names
    // the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
