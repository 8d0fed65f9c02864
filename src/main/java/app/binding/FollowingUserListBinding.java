/*
 * Wraps the views of the following user list screen in typed fields, so callers do not repeat id
 * lookups. inflate builds the fragment_following_user_list layout and passes its root to bind.
 * bind finds the toolbar container, recycler view and swipe refresh layout, then hands them to the
 * constructor. If a lookup fails, bind throws instead of building a binding, so a constructed
 * binding never holds a null view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

/** View binding for fragment_following_user_list layout. */
public final class FollowingUserListBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final RecyclerView list;

  @NonNull public final FrameLayout toolbarContainer;

  @NonNull public final SwipeRefreshLayout swipeRefresh;

  public FollowingUserListBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull FrameLayout toolbarContainer,
      @NonNull RecyclerView list,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.toolbarContainer = toolbarContainer;
    this.list = list;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FollowingUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can generate layout params for the root, with attaching
    // turned off; attaching, when asked for, happens in the next step.
    View root = inflater.inflate(R.layout.fragment_following_user_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowingUserListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.common_setting_toolbar_container;
      FrameLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.following_user_list_recycler_view;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.following_user_list_swipe_refresh_layout;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; a root of any other type
      // throws ClassCastException here, after all three lookups succeeded.
      return new FollowingUserListBinding((ConstraintLayout) rootView, toolbarContainer, list,
          swipeRefresh);
    }
    // id still holds the id that failed, because each check breaks out at once; with the toolbar
    // container absent, only its name is reported and the list and swipe refresh ids are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
