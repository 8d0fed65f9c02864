/*
 * Binds the fragment_home layout, whose root is a CoordinatorLayout, to typed fields for its
 * toolbar, app bar, background, loading, error, profile icon, list and swipe-refresh views.
 * inflate creates the tree and passes the root to bind. bind checks eleven ids in a fixed order
 * and builds a nested CommonBlankOrErrorStateBinding from the home_blank_or_error_state view.
 * contentLayout is not a separate child: it is the root itself, so it and rootView hold the same
 * object. Any missing id ends bind with a NullPointerException naming the first one absent, and a
 * binding is returned only when every lookup succeeds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.imageview.ShapeableImageView;

import jp.solveren.melrotia.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. It is the same object as contentLayout.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final AppBarLayout activityToolbarLayout;

  @NonNull
  public final ImageView homeBackground;

  @NonNull
  public final FrameLayout homeBackgroundLayout;

  /**
   * Holds a nested binding rather than a view, so the views of that included part are reached
   * through its own fields.
   */
  @NonNull
  public final CommonBlankOrErrorStateBinding homeBlankOrErrorState;

  @NonNull
  public final FrameLayout homeError;

  @NonNull
  public final ConstraintLayout homeFirstLoading;

  @NonNull
  public final ProgressBar homeFirstLoadingProgress;

  @NonNull
  public final ShapeableImageView homeHeaderProfileIcon;

  @NonNull
  public final RecyclerView homeRecyclerView;

  /**
   * Filled from the same root cast as rootView, so both fields refer to one CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout contentLayout;

  @NonNull
  public final SwipeRefreshLayout homeSwipeRefreshView;

  /**
   * Only stores its arguments. The non-null guarantee comes from bind, which calls this after all
   * eleven lookups and the nested bind have completed.
   */
  public FragmentHomeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull AppBarLayout activityToolbarLayout,
      @NonNull ImageView homeBackground, @NonNull FrameLayout homeBackgroundLayout,
      @NonNull CommonBlankOrErrorStateBinding homeBlankOrErrorState,
      @NonNull FrameLayout homeError, @NonNull ConstraintLayout homeFirstLoading,
      @NonNull ProgressBar homeFirstLoadingProgress,
      @NonNull ShapeableImageView homeHeaderProfileIcon, @NonNull RecyclerView homeRecyclerView,
      @NonNull CoordinatorLayout contentLayout, @NonNull SwipeRefreshLayout homeSwipeRefreshView) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarLayout = activityToolbarLayout;
    this.homeBackground = homeBackground;
    this.homeBackgroundLayout = homeBackgroundLayout;
    this.homeBlankOrErrorState = homeBlankOrErrorState;
    this.homeError = homeError;
    this.homeFirstLoading = homeFirstLoading;
    this.homeFirstLoadingProgress = homeFirstLoadingProgress;
    this.homeHeaderProfileIcon = homeHeaderProfileIcon;
    this.homeRecyclerView = homeRecyclerView;
    this.contentLayout = contentLayout;
    this.homeSwipeRefreshView = homeSwipeRefreshView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params suited to the parent but
    // returns the root itself. Attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // True requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentHomeBinding.bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // Each lookup stores its id first, so a break leaves the id of the missing view for the
    // message after this block. Checks stop at the first failure.
    missingId: {
      id = R.id.activity_toolbar;
      Toolbar activityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbar == null) {
        break missingId;
      }

      id = R.id.activity_toolbar_layout;
      AppBarLayout activityToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbarLayout == null) {
        break missingId;
      }

      id = R.id.home_background;
      ImageView homeBackground = ViewBindings.findChildViewById(rootView, id);
      if (homeBackground == null) {
        break missingId;
      }

      id = R.id.home_background_layout;
      FrameLayout homeBackgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeBackgroundLayout == null) {
        break missingId;
      }

      id = R.id.home_blank_or_error_state;
      // Looked up as a plain View, because only the nested binding below works with its children.
      View homeBlankOrErrorState = ViewBindings.findChildViewById(rootView, id);
      if (homeBlankOrErrorState == null) {
        break missingId;
      }
      // The nested bind runs between the checks for home_blank_or_error_state and home_error, so
      // its own lookups happen before the remaining ids in this method are checked.
      CommonBlankOrErrorStateBinding binding_homeBlankOrErrorState = CommonBlankOrErrorStateBinding.bind(homeBlankOrErrorState);

      id = R.id.home_error;
      FrameLayout homeError = ViewBindings.findChildViewById(rootView, id);
      if (homeError == null) {
        break missingId;
      }

      id = R.id.home_first_loading;
      ConstraintLayout homeFirstLoading = ViewBindings.findChildViewById(rootView, id);
      if (homeFirstLoading == null) {
        break missingId;
      }

      id = R.id.home_first_loading_progress;
      ProgressBar homeFirstLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (homeFirstLoadingProgress == null) {
        break missingId;
      }

      id = R.id.home_header_profile_icon;
      ShapeableImageView homeHeaderProfileIcon = ViewBindings.findChildViewById(rootView, id);
      if (homeHeaderProfileIcon == null) {
        break missingId;
      }

      id = R.id.home_recycler_view;
      RecyclerView homeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (homeRecyclerView == null) {
        break missingId;
      }

      // The root is cast here, before home_swipe_refresh_view is checked. A root of another type
      // therefore throws ClassCastException even if that later view is also missing.
      CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;

      id = R.id.home_swipe_refresh_view;
      SwipeRefreshLayout homeSwipeRefreshView = ViewBindings.findChildViewById(rootView, id);
      if (homeSwipeRefreshView == null) {
        break missingId;
      }

      // Reached only when every lookup found a view, so no field of the returned binding is null.
      return new FragmentHomeBinding((CoordinatorLayout) rootView, activityToolbar,
          activityToolbarLayout, homeBackground, homeBackgroundLayout,
          binding_homeBlankOrErrorState, homeError, homeFirstLoading, homeFirstLoadingProgress,
          homeHeaderProfileIcon, homeRecyclerView, contentLayout, homeSwipeRefreshView);
    }
    // An absent view ends as a NullPointerException naming the id, for example "Missing required
    // view with ID: jp.solveren.melrotia:id/home_error".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
