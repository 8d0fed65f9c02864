/*
 * Exposes the views of a player's media summary area: like and add-playlist ImageViews, an owner
 * name, a tag icon with tag text, and a MarqueeTextView title. inflate creates
 * R.layout.player_media_summary and passes its root to bind. bind checks six children in a fixed
 * order and throws on the first one that is absent. Callers then work with the final fields
 * directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.player.MarqueeTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlayerMediaSummaryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView addPlaylistButton;

  @NonNull
  public final ImageView likeButton;

  @NonNull
  public final TextView ownerName;

  @NonNull
  public final ImageView tagIcon;

  @NonNull
  public final TextView tags;

  @NonNull
  public final MarqueeTextView title;

  public PlayerMediaSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addPlaylistButton, @NonNull ImageView likeButton,
      @NonNull TextView ownerName, @NonNull ImageView tagIcon, @NonNull TextView tags,
      @NonNull MarqueeTextView title) {
    this.rootView = rootView;
    this.addPlaylistButton = addPlaylistButton;
    this.likeButton = likeButton;
    this.ownerName = ownerName;
    this.tagIcon = tagIcon;
    this.tags = tags;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it. The
   * returned binding's root is the inflated view, not the parent.
   */
  @NonNull
  public static PlayerMediaSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_media_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerMediaSummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.player_media_add_playlist_button;
      ImageView addPlaylistButton = ViewBindings.findChildViewById(rootView, id);
      if (addPlaylistButton == null) {
        break missingId;
      }

      id = R.id.player_media_like_button;
      ImageView likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.player_media_owner_name;
      TextView ownerName = ViewBindings.findChildViewById(rootView, id);
      if (ownerName == null) {
        break missingId;
      }

      id = R.id.player_media_tag_icon;
      ImageView tagIcon = ViewBindings.findChildViewById(rootView, id);
      if (tagIcon == null) {
        break missingId;
      }

      id = R.id.player_media_tags;
      TextView tags = ViewBindings.findChildViewById(rootView, id);
      if (tags == null) {
        break missingId;
      }

      id = R.id.player_media_title;
      // findChildViewById is generic, so this declaration sets the result type. A view with this
      // id of an unrelated class fails here with ClassCastException rather than being reported as
      // missing.
      MarqueeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PlayerMediaSummaryBinding((ConstraintLayout) rootView, addPlaylistButton,
          likeButton, ownerName, tagIcon, tags, title);
    }
    // Reached only through a break. For example, if likeButton is absent, id stays
    // R.id.player_media_like_button and the later four lookups never run, so only that resource
    // name appears in the message.
    String missingId = "Missing required view with ID: ";
    throw new NullPointerException(missingId.concat(rootView.getResources().getResourceName(id)));
  }
}
