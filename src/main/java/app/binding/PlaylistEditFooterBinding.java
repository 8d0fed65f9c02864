/*
 * Binds the playlist_edit_footer layout, a FrameLayout root holding one required Button: inflate
 * builds the tree and calls bind, which throws naming the button's id if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class PlaylistEditFooterBinding implements ViewBinding {
  @NonNull
  public final Button deletePlaylistButton;

  @NonNull
  public final FrameLayout rootView;

  public PlaylistEditFooterBinding(@NonNull FrameLayout rootView,
      @NonNull Button deletePlaylistButton) {
    this.rootView = rootView;
    this.deletePlaylistButton = deletePlaylistButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistEditFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, then adds the root to parent only when attachToParent is true; parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.playlist_edit_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistEditFooterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.playlist_edit_delete_playlist_button;
      Button deletePlaylistButton = ViewBindings.findChildViewById(rootView, id);
      if (deletePlaylistButton == null) {
        break missingId;
      }

      // The FrameLayout cast runs after the lookup, so a root of the wrong type throws
      // ClassCastException.
      return new PlaylistEditFooterBinding((FrameLayout) rootView, deletePlaylistButton);
    }
    // id here is always playlist_edit_delete_playlist_button, the only id checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
