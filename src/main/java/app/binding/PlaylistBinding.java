/*
 * Binds the playlist screen layout to typed fields. The layout is a ConstraintLayout root holding
 * a swipe-to-refresh list with a progress overlay, and a header thumbnail with its container,
 * filter view and motion layout. It also holds an app bar whose toolbar carries a title, a menu
 * container with copy, edit and share controls, and its own motion layout. inflate builds the tree
 * from fragment_playlist and hands its root to bind. bind resolves fifteen children by id in a
 * fixed order and returns the binding only when every one exists; otherwise the first absent one
 * becomes a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.ProgressOverlayView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlaylistBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView playlistList;

  @NonNull
  public final ProgressOverlayView playlistProgress;

  @NonNull
  public final SwipeRefreshLayout refreshView;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final FrameLayout thumbnailContainer;

  /**
   * Declared as plain View, so bind accepts a view of any class under the
   * playlist_thumbnail_filter id.
   */
  @NonNull
  public final View thumbnailFilter;

  /**
   * One of two separate MotionLayouts bound here; toolbarMotionLayout is the other, and each is
   * found by its own id.
   */
  @NonNull
  public final MotionLayout thumbnailMotionLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppBarLayout toolbarLayout;

  @NonNull
  public final ConstraintLayout toolbarMenuContainer;

  @NonNull
  public final TextView toolbarMenuCopy;

  @NonNull
  public final TextView toolbarMenuEdit;

  @NonNull
  public final ImageView toolbarMenuShare;

  @NonNull
  public final MotionLayout toolbarMotionLayout;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Fields are assigned as passed, without null checks. bind is the path that confirms each view
   * exists.
   */
  public PlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView playlistList, @NonNull ProgressOverlayView playlistProgress,
      @NonNull SwipeRefreshLayout refreshView, @NonNull ImageView thumbnail,
      @NonNull FrameLayout thumbnailContainer, @NonNull View thumbnailFilter,
      @NonNull MotionLayout thumbnailMotionLayout, @NonNull Toolbar toolbar,
      @NonNull AppBarLayout toolbarLayout, @NonNull ConstraintLayout toolbarMenuContainer,
      @NonNull TextView toolbarMenuCopy, @NonNull TextView toolbarMenuEdit,
      @NonNull ImageView toolbarMenuShare, @NonNull MotionLayout toolbarMotionLayout,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.playlistList = playlistList;
    this.playlistProgress = playlistProgress;
    this.refreshView = refreshView;
    this.thumbnail = thumbnail;
    this.thumbnailContainer = thumbnailContainer;
    this.thumbnailFilter = thumbnailFilter;
    this.thumbnailMotionLayout = thumbnailMotionLayout;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.toolbarMenuContainer = toolbarMenuContainer;
    this.toolbarMenuCopy = toolbarMenuCopy;
    this.toolbarMenuEdit = toolbarMenuEdit;
    this.toolbarMenuShare = toolbarMenuShare;
    this.toolbarMotionLayout = toolbarMotionLayout;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout parameters because attachToRoot is false. The
    // addView below attaches on request, and it throws NullPointerException if attachToParent is
    // true with a null parent.
    View root = inflater.inflate(R.layout.fragment_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // For example, if playlist_toolbar_menu_edit is absent, the first eleven lookups succeed and
    // id holds that id at the break. The share, toolbar motion layout and title lookups never run.
    missingId: {
      id = R.id.playlist_list;
      RecyclerView playlistList = ViewBindings.findChildViewById(rootView, id);
      if (playlistList == null) {
        break missingId;
      }

      id = R.id.playlist_progress;
      ProgressOverlayView playlistProgress = ViewBindings.findChildViewById(rootView, id);
      if (playlistProgress == null) {
        break missingId;
      }

      id = R.id.playlist_refresh_view;
      SwipeRefreshLayout refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.playlist_thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.playlist_thumbnail_container;
      FrameLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      id = R.id.playlist_thumbnail_filter;
      // Because the target type is View, no ClassCastException can arise here; only a missing id
      // fails this step.
      View thumbnailFilter = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailFilter == null) {
        break missingId;
      }

      id = R.id.playlist_thumbnail_motion_layout;
      MotionLayout thumbnailMotionLayout = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailMotionLayout == null) {
        break missingId;
      }

      id = R.id.playlist_toolbar;
      // This is the AndroidX AppCompat Toolbar, which is a different class from
      // android.widget.Toolbar. A platform Toolbar under this id therefore fails with
      // ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.playlist_toolbar_layout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.playlist_toolbar_menu_container;
      ConstraintLayout toolbarMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMenuContainer == null) {
        break missingId;
      }

      id = R.id.playlist_toolbar_menu_copy;
      TextView toolbarMenuCopy = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMenuCopy == null) {
        break missingId;
      }

      id = R.id.playlist_toolbar_menu_edit;
      TextView toolbarMenuEdit = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMenuEdit == null) {
        break missingId;
      }

      id = R.id.playlist_toolbar_menu_share;
      ImageView toolbarMenuShare = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMenuShare == null) {
        break missingId;
      }

      id = R.id.playlist_toolbar_motion_layout;
      MotionLayout toolbarMotionLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMotionLayout == null) {
        break missingId;
      }

      id = R.id.playlist_toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The root is cast last. A root that is not a ConstraintLayout but holds all fifteen
      // children fails here with ClassCastException.
      return new PlaylistBinding((ConstraintLayout) rootView, playlistList, playlistProgress,
          refreshView, thumbnail, thumbnailContainer, thumbnailFilter, thumbnailMotionLayout,
          toolbar, toolbarLayout, toolbarMenuContainer, toolbarMenuCopy, toolbarMenuEdit,
          toolbarMenuShare, toolbarMotionLayout, toolbarTitle);
    }
    // Reached only via a break with id set to the missing view. getResourceName formats it as
    // package:id/name, or throws Resources.NotFoundException for an id these resources do not
    // know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
