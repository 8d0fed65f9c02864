/*
 * Binds the playlist_edit_header layout: a LinearLayout root with three TextViews, a SwitchCompat,
 * a Spinner, an EditText and a ConstraintLayout container, all required. inflate builds the tree
 * and hands its root to bind, which checks seven ids in a fixed order. bind either constructs the
 * binding or throws naming the first missing id. The constructor takes the container last although
 * its field is declared first, so positional calls must follow the constructor's parameter list.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class PlaylistEditHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout cacheSwitchAndSortContainer;

  @NonNull
  public final TextView listItemCount;

  @NonNull
  public final TextView makePublicDescription;

  @NonNull
  public final TextView makePublicTitle;

  @NonNull
  public final SwitchCompat publicSwitch;

  @NonNull
  public final Spinner sortSpinner;

  @NonNull
  public final EditText titleEditText;

  @NonNull
  public final LinearLayout rootView;

  /**
   * Three TextView parameters sit next to each other; swapping listItemCount,
   * makePublicDescription and makePublicTitle would compile yet bind the wrong text views, so bind
   * passes them in exactly this order.
   */
  public PlaylistEditHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listItemCount,
      @NonNull TextView makePublicDescription, @NonNull TextView makePublicTitle,
      @NonNull SwitchCompat publicSwitch, @NonNull Spinner sortSpinner,
      @NonNull EditText titleEditText, @NonNull ConstraintLayout cacheSwitchAndSortContainer) {
    this.rootView = rootView;
    this.cacheSwitchAndSortContainer = cacheSwitchAndSortContainer;
    this.listItemCount = listItemCount;
    this.makePublicDescription = makePublicDescription;
    this.makePublicTitle = makePublicTitle;
    this.publicSwitch = publicSwitch;
    this.sortSpinner = sortSpinner;
    this.titleEditText = titleEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistEditHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root afterwards only when asked; a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.playlist_edit_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistEditHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Lookups run count, description, title, switch, spinner, edit text, container; with the
      // switch and the container both absent, the error names playlist_edit_header_public_switch.
      id = R.id.playlist_edit_header_list_item_count;
      TextView listItemCount = ViewBindings.findChildViewById(rootView, id);
      if (listItemCount == null) {
        break missingId;
      }

      id = R.id.playlist_edit_header_make_public_section_description;
      TextView makePublicDescription = ViewBindings.findChildViewById(rootView, id);
      if (makePublicDescription == null) {
        break missingId;
      }

      id = R.id.playlist_edit_header_make_public_section_title;
      TextView makePublicTitle = ViewBindings.findChildViewById(rootView, id);
      if (makePublicTitle == null) {
        break missingId;
      }

      id = R.id.playlist_edit_header_public_switch;
      // The view under this id must be the androidx SwitchCompat; a plain framework Switch would
      // throw ClassCastException at this assignment.
      SwitchCompat publicSwitch = ViewBindings.findChildViewById(rootView, id);
      if (publicSwitch == null) {
        break missingId;
      }

      id = R.id.playlist_edit_header_sort_spinner;
      Spinner sortSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sortSpinner == null) {
        break missingId;
      }

      id = R.id.playlist_edit_header_title_edit_text;
      EditText titleEditText = ViewBindings.findChildViewById(rootView, id);
      if (titleEditText == null) {
        break missingId;
      }

      // Unlike the other six ids, this one uses the playlist_header prefix rather than
      // playlist_edit_header.
      id = R.id.playlist_header_cache_switch_and_sort_spinner_container;
      ConstraintLayout cacheSwitchAndSortContainer = ViewBindings.findChildViewById(rootView, id);
      if (cacheSwitchAndSortContainer == null) {
        break missingId;
      }

      // The LinearLayout cast comes after all seven lookups, so a root of the wrong type gives
      // ClassCastException, not the missing-view message.
      return new PlaylistEditHeaderBinding((LinearLayout) rootView,
          listItemCount, makePublicDescription, makePublicTitle, publicSwitch, sortSpinner,
          titleEditText, cacheSwitchAndSortContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
