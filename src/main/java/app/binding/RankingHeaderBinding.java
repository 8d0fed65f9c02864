/*
 * Binds the ranking header built from the ranking_header layout. It gives typed access to the
 * start watch button container, a term spinner and two term text views. inflate creates the tree
 * and passes the root to bind. bind finds the four children in a fixed order and throws a
 * NullPointerException naming the first id it cannot resolve. The constructor runs only when all
 * four are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.StartWatchButtonContainer;

/** View binding for ranking_header layout. */
public final class RankingHeaderBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final StartWatchButtonContainer startWatchButton;

  @NonNull public final Spinner termSpinner;

  @NonNull public final TextView termText;

  @NonNull public final TextView termUpdateText;

  public RankingHeaderBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull StartWatchButtonContainer startWatchButton,
      @NonNull Spinner termSpinner,
      @NonNull TextView termText,
      @NonNull TextView termUpdateText) {
    this.rootView = rootView;
    this.startWatchButton = startWatchButton;
    this.termSpinner = termSpinner;
    this.termText = termText;
    this.termUpdateText = termUpdateText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RankingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is off in the inflate call, and the root is added to the parent only if
    // attachToParent is true, so it cannot be attached twice.
    View root = inflater.inflate(R.layout.ranking_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RankingHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // This lookup comes first, so a header missing both the button container and the spinner
      // reports only the button container's id.
      id = R.id.ranking_header_start_watch_button_container;
      StartWatchButtonContainer startWatchButton = ViewBindings.findChildViewById(rootView, id);
      if (startWatchButton == null) {
        break missingId;
      }

      id = R.id.ranking_header_term_spinner;
      Spinner termSpinner = ViewBindings.findChildViewById(rootView, id);
      if (termSpinner == null) {
        break missingId;
      }

      id = R.id.ranking_header_term_text;
      // The two term text views share a type, so only their ids keep them apart when assigned.
      TextView termText = ViewBindings.findChildViewById(rootView, id);
      if (termText == null) {
        break missingId;
      }

      id = R.id.ranking_header_term_update_text;
      TextView termUpdateText = ViewBindings.findChildViewById(rootView, id);
      if (termUpdateText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the cast runs only after all four children were
      // found.
      return new RankingHeaderBinding((ConstraintLayout) rootView, startWatchButton, termSpinner,
          termText, termUpdateText);
    }
    // getResourceName gives a readable name for the failed id, which then goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
