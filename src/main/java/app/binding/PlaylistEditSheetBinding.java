/*
 * Binds the playlist edit bottom sheet built from the bottom_sheet_playlist_edit layout. Its root
 * is a CoordinatorLayout, and it holds the list, a toolbar container, a progress overlay, a blur
 * view and a button row with copy, delete and move buttons. inflate builds the tree and calls
 * bind. bind checks the eight ids in order and throws a NullPointerException naming the first one
 * it cannot find. Only when every lookup succeeds is the binding constructed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eightbitlab.com.blurview.BlurView;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.CenterTitleToolbarContainerView;
import jp.solveren.melrotia.ui.common.ProgressOverlayView;
import jp.solveren.melrotia.ui.common.RoundedButton;

/** View binding for bottom_sheet_playlist_edit layout. */
public final class PlaylistEditSheetBinding implements ViewBinding {
  /**
   * The root type here differs from most bindings in the package, so getRoot returns a
   * CoordinatorLayout and bind casts to it.
   */
  @NonNull public final CoordinatorLayout rootView;

  @NonNull public final BlurView bottomBlur;

  @NonNull public final LinearLayout bottomButtons;

  @NonNull public final RoundedButton copyButton;

  @NonNull public final RoundedButton deleteButton;

  @NonNull public final RecyclerView list;

  @NonNull public final RoundedButton moveButton;

  @NonNull public final ProgressOverlayView progress;

  @NonNull public final CenterTitleToolbarContainerView toolbar;

  /**
   * Arguments follow the same order as bind's lookups, so a direct caller passes the blur view
   * first and the toolbar last.
   */
  public PlaylistEditSheetBinding(
      @NonNull CoordinatorLayout rootView,
      @NonNull BlurView bottomBlur,
      @NonNull LinearLayout bottomButtons,
      @NonNull RoundedButton copyButton,
      @NonNull RoundedButton deleteButton,
      @NonNull RecyclerView list,
      @NonNull RoundedButton moveButton,
      @NonNull ProgressOverlayView progress,
      @NonNull CenterTitleToolbarContainerView toolbar) {
    this.rootView = rootView;
    this.bottomBlur = bottomBlur;
    this.bottomButtons = bottomButtons;
    this.copyButton = copyButton;
    this.deleteButton = deleteButton;
    this.list = list;
    this.moveButton = moveButton;
    this.progress = progress;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistEditSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attaching turned off, the parent only shapes the root's layout params; attaching
    // happens below only if attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_playlist_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistEditSheetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported: a sheet missing both the blur
      // view and the list names only the blur view.
      id = R.id.playlist_edit_bottom_blur;
      BlurView bottomBlur = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlur == null) {
        break missingId;
      }

      id = R.id.playlist_edit_bottom_button_container;
      LinearLayout bottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtons == null) {
        break missingId;
      }

      id = R.id.playlist_edit_copy_button;
      RoundedButton copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.playlist_edit_delete_button;
      RoundedButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.playlist_edit_list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.playlist_edit_move_button;
      // The three buttons share the RoundedButton type, so only the distinct ids keep copy, delete
      // and move apart.
      RoundedButton moveButton = ViewBindings.findChildViewById(rootView, id);
      if (moveButton == null) {
        break missingId;
      }

      id = R.id.playlist_edit_progress;
      ProgressOverlayView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.playlist_edit_toolbar_container;
      CenterTitleToolbarContainerView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout for this cast; any other root type throws
      // ClassCastException after all lookups passed.
      return new PlaylistEditSheetBinding((CoordinatorLayout) rootView, bottomBlur, bottomButtons,
          copyButton, deleteButton, list, moveButton, progress, toolbar);
    }
    // Because each check breaks out at once, id holds the failed id and the message names exactly
    // one view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
