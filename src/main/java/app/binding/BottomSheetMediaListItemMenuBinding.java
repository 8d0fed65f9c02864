/*
 * Binds the rows of a bottom sheet menu for a media list item under a ConstraintLayout root. There
 * are twelve TextViews, one of them the title, plus a divider view. inflate produces the layout
 * and passes it to bind, which resolves the thirteen ids one after another. bind constructs the
 * binding only when all of them exist, so every row must be present in the inflated layout;
 * otherwise it throws with the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class BottomSheetMediaListItemMenuBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView addPlaylist;

  @NonNull
  public final TextView addWatchLater;

  @NonNull
  public final TextView continuousPlayFromThisMedia;

  @NonNull
  public final TextView deleteHistory;

  @NonNull
  public final TextView deleteItem;

  @NonNull
  public final TextView deleteLike;

  @NonNull
  public final TextView playWithVideoApp;

  @NonNull
  public final TextView restartCache;

  @NonNull
  public final TextView share;

  @NonNull
  public final TextView showOwner;

  @NonNull
  public final TextView showMutedOwner;

  @NonNull
  public final TextView title;

  @NonNull
  public final View titleBorder;

  /**
   * Parameter order differs from field order: deleteHistory and deleteLike come before
   * addPlaylist. With twelve TextView parameters in a row, a misordered call compiles silently and
   * attaches rows to the wrong fields.
   */
  public BottomSheetMediaListItemMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView deleteHistory, @NonNull TextView deleteLike,
      @NonNull TextView addPlaylist, @NonNull TextView addWatchLater,
      @NonNull TextView continuousPlayFromThisMedia, @NonNull TextView deleteItem,
      @NonNull TextView playWithVideoApp, @NonNull TextView restartCache, @NonNull TextView share,
      @NonNull TextView showOwner, @NonNull TextView showMutedOwner, @NonNull TextView title,
      @NonNull View titleBorder) {
    this.rootView = rootView;
    this.addPlaylist = addPlaylist;
    this.addWatchLater = addWatchLater;
    this.continuousPlayFromThisMedia = continuousPlayFromThisMedia;
    this.deleteHistory = deleteHistory;
    this.deleteItem = deleteItem;
    this.deleteLike = deleteLike;
    this.playWithVideoApp = playWithVideoApp;
    this.restartCache = restartCache;
    this.share = share;
    this.showOwner = showOwner;
    this.showMutedOwner = showMutedOwner;
    this.title = title;
    this.titleBorder = titleBorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetMediaListItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only supplies layout params; the root is attached below only on
    // request.
    View root = inflater.inflate(R.layout.bottom_sheet_media_list_item_menu, parent, false);
    if (attachToParent) {
      // This branch needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetMediaListItemMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The two bottom_sheet_delete ids are checked first, then the bottom_sheet_playlist_detail
    // ids. For example, if both delete rows exist but the add playlist row does not, the exception
    // names the add playlist id and the later rows are never looked up.
    missingId: {
      id = R.id.bottom_sheet_delete_history;
      TextView deleteHistory = ViewBindings.findChildViewById(rootView, id);
      if (deleteHistory == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_delete_like;
      TextView deleteLike = ViewBindings.findChildViewById(rootView, id);
      if (deleteLike == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_playlist_detail_add_playlist;
      TextView addPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (addPlaylist == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_playlist_detail_add_watch_later;
      TextView addWatchLater = ViewBindings.findChildViewById(rootView, id);
      if (addWatchLater == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_playlist_detail_continuous_play_from_this_media;
      TextView continuousPlayFromThisMedia = ViewBindings.findChildViewById(rootView, id);
      if (continuousPlayFromThisMedia == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_playlist_detail_delete_item;
      TextView deleteItem = ViewBindings.findChildViewById(rootView, id);
      if (deleteItem == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_playlist_detail_play_with_video_app;
      TextView playWithVideoApp = ViewBindings.findChildViewById(rootView, id);
      if (playWithVideoApp == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_playlist_detail_restart_cache;
      TextView restartCache = ViewBindings.findChildViewById(rootView, id);
      if (restartCache == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_playlist_detail_share;
      TextView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_playlist_detail_show_owner;
      TextView showOwner = ViewBindings.findChildViewById(rootView, id);
      if (showOwner == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_playlist_detail_show_muted_owner;
      TextView showMutedOwner = ViewBindings.findChildViewById(rootView, id);
      if (showMutedOwner == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_playlist_detail_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_playlist_detail_title_border;
      // Typed as a plain View, so any view type carrying this id passes the check.
      View titleBorder = ViewBindings.findChildViewById(rootView, id);
      if (titleBorder == null) {
        break missingId;
      }

      // Arguments mirror the constructor's parameter order, not the field order. The cast requires
      // a ConstraintLayout root.
      return new BottomSheetMediaListItemMenuBinding((ConstraintLayout) rootView, deleteHistory,
          deleteLike, addPlaylist, addWatchLater, continuousPlayFromThisMedia, deleteItem,
          playWithVideoApp, restartCache, share, showOwner, showMutedOwner, title, titleBorder);
    }
    // Converts the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
