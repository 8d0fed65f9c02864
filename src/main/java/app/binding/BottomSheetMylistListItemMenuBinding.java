/*
 * Binds a short menu for a mylist list item under a ConstraintLayout root: a title, share and
 * show-owner rows, and a divider. inflate inflates the layout detached, attaches it only on
 * request, and then defers to bind. bind requires all four ids and otherwise throws with the first
 * missing one.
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

public final class BottomSheetMylistListItemMenuBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView mylistTitle;

  @NonNull
  public final TextView share;

  @NonNull
  public final TextView showOwner;

  @NonNull
  public final View titleBorder;

  /**
   * The three TextView parameters cannot be told apart by the compiler, so keep the order title,
   * share, show owner.
   */
  public BottomSheetMylistListItemMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView mylistTitle, @NonNull TextView share, @NonNull TextView showOwner,
      @NonNull View titleBorder) {
    this.rootView = rootView;
    this.mylistTitle = mylistTitle;
    this.share = share;
    this.showOwner = showOwner;
    this.titleBorder = titleBorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetMylistListItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so parent only provides layout params.
    View root = inflater.inflate(R.layout.bottom_sheet_mylist_list_item_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetMylistListItemMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Checks the title, share and show owner ids, then the divider; the first absence ends the
    // block.
    missingId: {
      id = R.id.bottom_sheet_mylist_list_item_menu_mylist_title;
      TextView mylistTitle = ViewBindings.findChildViewById(rootView, id);
      if (mylistTitle == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_mylist_list_item_menu_share;
      TextView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_mylist_list_item_menu_show_owner;
      TextView showOwner = ViewBindings.findChildViewById(rootView, id);
      if (showOwner == null) {
        break missingId;
      }

      // This divider id comes from the bottom_sheet_playlist_detail group, the same id the media
      // list item menu binds. The mylist menu layout must therefore define it under that exact
      // name.
      id = R.id.bottom_sheet_playlist_detail_title_border;
      View titleBorder = ViewBindings.findChildViewById(rootView, id);
      if (titleBorder == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new BottomSheetMylistListItemMenuBinding((ConstraintLayout) rootView, mylistTitle,
          share, showOwner, titleBorder);
    }
    // The message names the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
