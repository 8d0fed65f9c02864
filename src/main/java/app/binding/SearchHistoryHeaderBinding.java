/*
 * Binds the search_history_header layout, a ConstraintLayout root with a delete-all
 * AppCompatTextView and a word AppCompatTextView. inflate creates the tree and passes the root to
 * bind. bind looks up both ids in order and takes contentLayout as the root itself. It throws a
 * NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class SearchHistoryHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView deleteAllButton;

  /**
   * Assigned from the cast root in bind, so it is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatTextView wordText;

  /**
   * Stores the views unchecked. bind calls it only once both lookups have found their views.
   */
  public SearchHistoryHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView deleteAllButton, @NonNull ConstraintLayout contentLayout,
      @NonNull AppCompatTextView wordText) {
    this.rootView = rootView;
    this.deleteAllButton = deleteAllButton;
    this.contentLayout = contentLayout;
    this.wordText = wordText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the root itself while parent sets the layout params type.
    // Attaching follows separately.
    View root = inflater.inflate(R.layout.search_history_header, parent, false);
    // True requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return SearchHistoryHeaderBinding.bind(root);
  }

  @NonNull
  public static SearchHistoryHeaderBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // A break leaves id holding delete_all_button or word_text, whichever was checked and missing
    // first.
    missingId: {
      id = R.id.delete_all_button;
      AppCompatTextView deleteAllButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAllButton == null) {
        break missingId;
      }

      // The cast sits between the two lookups, so a wrong root type throws ClassCastException only
      // if delete_all_button was found.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.word_text;
      AppCompatTextView wordText = ViewBindings.findChildViewById(rootView, id);
      if (wordText == null) {
        break missingId;
      }

      return new SearchHistoryHeaderBinding((ConstraintLayout) rootView, deleteAllButton,
          contentLayout, wordText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
