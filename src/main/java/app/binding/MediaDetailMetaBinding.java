/*
 * Binds the media_detail_meta_data_item row, rooted at a ConstraintLayout, to five TextView fields
 * for comment count, duration, like count, mylist count and video id. inflate creates the row and
 * always passes it to bind. bind must find all five children before it builds the binding, and it
 * reports the first one it cannot find by resource name.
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

public final class MediaDetailMetaBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView mediaDetailCommentCount;

  @NonNull
  public final TextView mediaDetailDuration;

  @NonNull
  public final TextView mediaDetailLikeCount;

  @NonNull
  public final TextView mediaDetailMylistCount;

  @NonNull
  public final TextView mediaDetailVideoId;

  /**
   * All five child arguments are TextViews, so the compiler cannot catch a swapped pair. bind
   * passes them in the order the fields are declared.
   */
  public MediaDetailMetaBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView mediaDetailCommentCount, @NonNull TextView mediaDetailDuration,
      @NonNull TextView mediaDetailLikeCount, @NonNull TextView mediaDetailMylistCount,
      @NonNull TextView mediaDetailVideoId) {
    this.rootView = rootView;
    this.mediaDetailCommentCount = mediaDetailCommentCount;
    this.mediaDetailDuration = mediaDetailDuration;
    this.mediaDetailLikeCount = mediaDetailLikeCount;
    this.mediaDetailMylistCount = mediaDetailMylistCount;
    this.mediaDetailVideoId = mediaDetailVideoId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaDetailMetaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is a separate step, and attachToParent
    // set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.media_detail_meta_data_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaDetailMetaBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.media_detail_comment_count;
      // findChildViewById is generic, so the TextView type is enforced by this assignment; a view
      // of another class with this id throws ClassCastException instead of reaching the null
      // check.
      TextView mediaDetailCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (mediaDetailCommentCount == null) {
        break missingId;
      }

      id = R.id.media_detail_duration;
      TextView mediaDetailDuration = ViewBindings.findChildViewById(rootView, id);
      if (mediaDetailDuration == null) {
        break missingId;
      }

      id = R.id.media_detail_like_count;
      TextView mediaDetailLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (mediaDetailLikeCount == null) {
        break missingId;
      }

      id = R.id.media_detail_mylist_count;
      TextView mediaDetailMylistCount = ViewBindings.findChildViewById(rootView, id);
      if (mediaDetailMylistCount == null) {
        break missingId;
      }

      id = R.id.media_detail_video_id;
      TextView mediaDetailVideoId = ViewBindings.findChildViewById(rootView, id);
      if (mediaDetailVideoId == null) {
        break missingId;
      }

      // The row's root must be a ConstraintLayout, or this cast throws after every child lookup
      // has passed.
      return new MediaDetailMetaBinding((ConstraintLayout) rootView, mediaDetailCommentCount,
          mediaDetailDuration, mediaDetailLikeCount, mediaDetailMylistCount, mediaDetailVideoId);
    }
    // Example: if only the like count is missing, comment count and duration are found, id is
    // R.id.media_detail_like_count, and the last two lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
