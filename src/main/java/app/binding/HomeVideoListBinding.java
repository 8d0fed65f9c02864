/*
 * Wraps a view tree that is already inflated, whose ConstraintLayout root contains a title
 * TextView and a RecyclerView. The class offers only bind, so the caller must supply the view.
 * bind finds both children by id and throws with the name of the first id missing.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class HomeVideoListBinding implements ViewBinding {
  @NonNull
  public final TextView containerTitle;

  @NonNull
  public final RecyclerView homeVideoList;

  @NonNull
  public final ConstraintLayout rootView;

  public HomeVideoListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView containerTitle, @NonNull RecyclerView homeVideoList) {
    this.rootView = rootView;
    this.containerTitle = containerTitle;
    this.homeVideoList = homeVideoList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The title is checked before the list, so if both are missing the message names
   * container_title.
   */
  @NonNull
  public static HomeVideoListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.container_title;
      TextView containerTitle = ViewBindings.findChildViewById(rootView, id);
      if (containerTitle == null) {
        break missingId;
      }

      id = R.id.home_video_list;
      RecyclerView homeVideoList = ViewBindings.findChildViewById(rootView, id);
      if (homeVideoList == null) {
        break missingId;
      }

      return new HomeVideoListBinding((ConstraintLayout) rootView, containerTitle, homeVideoList);
    }
    // Reached only through a break, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
