/*
 * Binds a list item rooted at a ConstraintLayout that wraps a nested common video item binding. It
 * also holds a comment, the comment's area and speech bubble image, and an owner icon. bind first
 * finds the included item's root and binds it through CommonVideoListItemBinding.bind, then
 * resolves the remaining four ids. The resulting object exposes the nested binding rather than the
 * included view, so callers reach the inner views through it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import jp.solveren.melrotia.R;

public final class LorriTroItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the nested binding of the included item, not a View.
   */
  @NonNull
  public final CommonVideoListItemBinding commonVideoListItem;

  @NonNull
  public final TextView lorriTroItemComment;

  @NonNull
  public final ConstraintLayout lorriTroItemCommentArea;

  @NonNull
  public final ImageView lorriTroItemCommentSpeechBubble;

  @NonNull
  public final ShapeableImageView lorriTroItemOwnerIcon;

  /**
   * Parameter order matches the field order, so the two ConstraintLayout-typed values (root and
   * comment area) must not be swapped.
   */
  public LorriTroItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonVideoListItemBinding commonVideoListItem,
      @NonNull TextView lorriTroItemComment,
      @NonNull ConstraintLayout lorriTroItemCommentArea,
      @NonNull ImageView lorriTroItemCommentSpeechBubble,
      @NonNull ShapeableImageView lorriTroItemOwnerIcon) {
    this.rootView = rootView;
    this.commonVideoListItem = commonVideoListItem;
    this.lorriTroItemComment = lorriTroItemComment;
    this.lorriTroItemCommentArea = lorriTroItemCommentArea;
    this.lorriTroItemCommentSpeechBubble = lorriTroItemCommentSpeechBubble;
    this.lorriTroItemOwnerIcon = lorriTroItemOwnerIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LorriTroItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the like_history_item layout detached, so parent only supplies layout params.
    View root = inflater.inflate(R.layout.like_history_item, parent, false);
    if (attachToParent) {
      // Attaching requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LorriTroItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.common_video_list_item;
      // Looked up as a plain View because only its presence is checked here; its typed children
      // are bound by the nested call below.
      View commonVideoListItem = ViewBindings.findChildViewById(rootView, id);
      if (commonVideoListItem == null) {
        break missingId;
      }
      // Runs before the remaining lookups. Any exception from the nested bind escapes this method
      // directly instead of through the missing-id message below, and the later ids are then never
      // checked.
      CommonVideoListItemBinding binding_commonVideoListItem = CommonVideoListItemBinding.bind(commonVideoListItem);

      id = R.id.like_history_item_comment;
      TextView lorriTroItemComment = ViewBindings.findChildViewById(rootView, id);
      if (lorriTroItemComment == null) {
        break missingId;
      }

      id = R.id.like_history_item_comment_area;
      ConstraintLayout lorriTroItemCommentArea = ViewBindings.findChildViewById(rootView, id);
      if (lorriTroItemCommentArea == null) {
        break missingId;
      }

      id = R.id.like_history_item_comment_speech_bubble;
      ImageView lorriTroItemCommentSpeechBubble = ViewBindings.findChildViewById(rootView, id);
      if (lorriTroItemCommentSpeechBubble == null) {
        break missingId;
      }

      id = R.id.like_history_item_owner_icon;
      ShapeableImageView lorriTroItemOwnerIcon = ViewBindings.findChildViewById(rootView, id);
      if (lorriTroItemOwnerIcon == null) {
        break missingId;
      }

      // Passes the nested binding, not the included view; the cast requires a ConstraintLayout
      // root.
      return new LorriTroItemBinding((ConstraintLayout) rootView, binding_commonVideoListItem,
          lorriTroItemComment, lorriTroItemCommentArea, lorriTroItemCommentSpeechBubble,
          lorriTroItemOwnerIcon);
    }
    // Converts the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
