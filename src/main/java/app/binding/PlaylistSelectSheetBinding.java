/*
 * Binds the playlist select bottom sheet built from the bottom_sheet_playlist_select layout, with
 * a CoordinatorLayout root. It holds the list, a progress overlay and a toolbar container. inflate
 * creates the tree and calls bind. bind looks up the three children in turn and stops at the first
 * absent one, naming its id in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.CenterTitleToolbarContainerView;
import jp.solveren.melrotia.ui.common.ProgressOverlayView;

/** View binding for bottom_sheet_playlist_select layout. */
public final class PlaylistSelectSheetBinding implements ViewBinding {
  @NonNull public final CoordinatorLayout rootView;

  @NonNull public final RecyclerView list;

  @NonNull public final ProgressOverlayView progress;

  @NonNull public final CenterTitleToolbarContainerView toolbar;

  public PlaylistSelectSheetBinding(
      @NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView list,
      @NonNull ProgressOverlayView progress,
      @NonNull CenterTitleToolbarContainerView toolbar) {
    this.rootView = rootView;
    this.list = list;
    this.progress = progress;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistSelectSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, since attaching is off; the next step attaches
    // the root when asked.
    View root = inflater.inflate(R.layout.bottom_sheet_playlist_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistSelectSheetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.playlist_select_list;
      // Lookups run list, progress, then toolbar, so if the list is absent, the other two ids are
      // never checked.
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.playlist_select_progress;
      ProgressOverlayView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.playlist_select_toolbar_container;
      CenterTitleToolbarContainerView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all three lookups returned views; the cast also requires the root to be
      // a CoordinatorLayout.
      return new PlaylistSelectSheetBinding((CoordinatorLayout) rootView, list, progress, toolbar);
    }
    // id is still the one that failed, so the message names the first missing view, not every
    // absent one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
