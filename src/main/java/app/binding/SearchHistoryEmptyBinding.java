/*
 * Binds the search history empty state built from the search_history_empty layout: a FrameLayout
 * root holding one text view. inflate creates the tree and calls bind. bind requires the text view
 * and throws a NullPointerException with its resource name if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

/** View binding for search_history_empty layout. */
public final class SearchHistoryEmptyBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final AppCompatTextView text;

  /**
   * The root is a FrameLayout, unlike the ConstraintLayout roots of most bindings here, so getRoot
   * returns that type.
   */
  public SearchHistoryEmptyBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchHistoryEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_history_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchHistoryEmptyBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The field is named text, but the view is looked up under the word_text id.
      id = R.id.word_text;
      AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root and runs only after the text view was found.
      return new SearchHistoryEmptyBinding((FrameLayout) rootView, text);
    }
    // With one lookup, id here is always the word_text id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
