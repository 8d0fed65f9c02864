/*
 * Holds typed references to the root and fourteen child views of the activity_main layout, so
 * callers reach them without repeated id lookups. A caller gets an instance from inflate, which
 * inflates the layout and hands its root to bind, or by calling bind directly on a view tree that
 * is already inflated. bind looks each required id up in a fixed order. It either builds the
 * binding with every view found or throws, naming the first id that is absent. Every field is
 * final and set once in the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import eightbitlab.com.blurview.BlurView;

import jp.solveren.melrotia.R;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot(); beyond the view
 * references, instances hold no other state.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout bottomMiniPlayerBlur;

  @NonNull
  public final BlurView bottomBlur;

  @NonNull
  public final View bottomBlurBackground;

  @NonNull
  public final ConstraintLayout bottomNavigationContainer;

  @NonNull
  public final View bottomNavigationBorder;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final ConstraintLayout maintenance;

  @NonNull
  public final Button maintenanceInfoButton;

  @NonNull
  public final TextView maintenanceReloadText;

  @NonNull
  public final ConstraintLayout forceUpdate;

  @NonNull
  public final Button forceUpdateButton;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final CoordinatorLayout snackbarContainer;

  /**
   * The same object bind receives, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Parameter order differs from field declaration order: maintenance views come first and bottom
   * bar views last, so positional callers such as bind must follow this list, not the field list.
   * Swapping two arguments of the same type, for example fragmentContainer and playerContainer,
   * would compile but bind the wrong views.
   */
  public ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout maintenance, @NonNull Button maintenanceInfoButton,
      @NonNull TextView maintenanceReloadText, @NonNull ConstraintLayout forceUpdate,
      @NonNull Button forceUpdateButton, @NonNull FrameLayout fragmentContainer,
      @NonNull FrameLayout playerContainer, @NonNull CoordinatorLayout snackbarContainer,
      @NonNull BlurView bottomBlur, @NonNull View bottomBlurBackground,
      @NonNull ConstraintLayout bottomMiniPlayerBlur, @NonNull BottomNavigationView bottomNavigation,
      @NonNull View bottomNavigationBorder, @NonNull ConstraintLayout bottomNavigationContainer) {
    this.rootView = rootView;
    this.maintenance = maintenance;
    this.maintenanceInfoButton = maintenanceInfoButton;
    this.maintenanceReloadText = maintenanceReloadText;
    this.forceUpdate = forceUpdate;
    this.forceUpdateButton = forceUpdateButton;
    this.playerContainer = playerContainer;
    this.fragmentContainer = fragmentContainer;
    this.snackbarContainer = snackbarContainer;
    this.bottomMiniPlayerBlur = bottomMiniPlayerBlur;
    this.bottomBlur = bottomBlur;
    this.bottomBlurBackground = bottomBlurBackground;
    this.bottomNavigationContainer = bottomNavigationContainer;
    this.bottomNavigationBorder = bottomNavigationBorder;
    this.bottomNavigation = bottomNavigation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the inflated root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and attaches afterwards by hand, so the returned
    // root is the layout's own root rather than the parent. The parent is still passed so it can
    // supply layout params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true the parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches below rootView through ViewBindings.findChildViewById. The order of the
   * checks decides which id is reported when several are missing: if both bottom_blur and
   * bottom_navigation are absent, the message names bottom_blur.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.activity_app_maintenance;
      ConstraintLayout maintenance = ViewBindings.findChildViewById(rootView, id);
      if (maintenance == null) {
        break missingId;
      }

      id = R.id.activity_app_maintenance_info_button;
      Button maintenanceInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceInfoButton == null) {
        break missingId;
      }

      id = R.id.activity_app_maintenance_reload_text;
      TextView maintenanceReloadText = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceReloadText == null) {
        break missingId;
      }

      id = R.id.activity_force_update;
      ConstraintLayout forceUpdate = ViewBindings.findChildViewById(rootView, id);
      if (forceUpdate == null) {
        break missingId;
      }

      id = R.id.activity_force_update_button;
      Button forceUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (forceUpdateButton == null) {
        break missingId;
      }

      id = R.id.activity_fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.activity_player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.activity_snackbar_container;
      CoordinatorLayout snackbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (snackbarContainer == null) {
        break missingId;
      }

      id = R.id.bottom_blur;
      BlurView bottomBlur = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlur == null) {
        break missingId;
      }

      id = R.id.bottom_blur_background;
      View bottomBlurBackground = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlurBackground == null) {
        break missingId;
      }

      id = R.id.bottom_mini_player_blur;
      ConstraintLayout bottomMiniPlayerBlur = ViewBindings.findChildViewById(rootView, id);
      if (bottomMiniPlayerBlur == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.bottom_navigation_border;
      View bottomNavigationBorder = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationBorder == null) {
        break missingId;
      }

      id = R.id.bottom_navigation_container;
      ConstraintLayout bottomNavigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationContainer == null) {
        break missingId;
      }

      // The root cast happens only after all fourteen lookups succeed, so a root of the wrong type
      // surfaces as ClassCastException rather than the missing-view message.
      return new ActivityMainBinding((ConstraintLayout) rootView, maintenance, maintenanceInfoButton,
          maintenanceReloadText, forceUpdate, forceUpdateButton, fragmentContainer, playerContainer,
          snackbarContainer, bottomBlur, bottomBlurBackground, bottomMiniPlayerBlur,
          bottomNavigation, bottomNavigationBorder, bottomNavigationContainer);
    }
    // Reached only through a break, so id still holds the id whose lookup failed. getResourceName
    // turns it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
