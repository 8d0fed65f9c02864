/*
 * Binds the play_history_item layout: a ConstraintLayout root with a date TextView and an included
 * list item that gets its own CommonVideoListItemBinding. bind finds and binds the included root
 * first, then finds the date, and throws at the first missing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class PlayHistoryItemBinding2 implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * Holds a nested binding instead of a View, so callers reach the included layout's children
   * through its own fields.
   */
  public final CommonVideoListItemBinding commonVideoListItem;

  public final TextView playHistoryItemDate;

  public PlayHistoryItemBinding2(ConstraintLayout rootView,
      CommonVideoListItemBinding commonVideoListItem, TextView playHistoryItemDate) {
    this.rootView = rootView;
    this.commonVideoListItem = commonVideoListItem;
    this.playHistoryItemDate = playHistoryItemDate;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PlayHistoryItemBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.play_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PlayHistoryItemBinding2 bind(View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.common_video_list_item;
      View commonVideoListItem = ViewBindings.findChildViewById(rootView, id);
      if (commonVideoListItem == null) {
        break missingId;
      }
      // The nested bind runs before the date lookup. Any exception it raises for its own children
      // propagates from here unchanged, and in that case the date is never looked up.
      CommonVideoListItemBinding binding_commonVideoListItem = CommonVideoListItemBinding.bind(commonVideoListItem);

      id = R.id.play_history_item_date;
      TextView playHistoryItemDate = ViewBindings.findChildViewById(rootView, id);
      if (playHistoryItemDate == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast even when both children were found.
      return new PlayHistoryItemBinding2((ConstraintLayout) rootView, binding_commonVideoListItem,
          playHistoryItemDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
