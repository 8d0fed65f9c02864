/*
 * Binds the five views of a notice layout behind a FrameLayout root: a card button, its label, a
 * title, a description and an upper card. inflate produces the layout's view tree and passes it to
 * bind, which checks each id in turn. bind builds the binding only when all ids are present and
 * otherwise throws. Only the three-argument inflate exists, so callers always choose a parent and
 * whether to attach.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import jp.solveren.melrotia.R;

public final class AlvaFenNoticeBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MaterialCardView alvaFenNoticeButton;

  @NonNull
  public final TextView alvaFenNoticeButtonText;

  @NonNull
  public final TextView alvaFenNoticeDescription;

  @NonNull
  public final TextView alvaFenNoticeTitle;

  @NonNull
  public final MaterialCardView alvaFenUpperNoticeView;

  /**
   * Parameters follow the field order. The two MaterialCardView and three TextView arguments are
   * interchangeable to the compiler, so they must be passed in exactly this sequence.
   */
  public AlvaFenNoticeBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView alvaFenNoticeButton,
      @NonNull TextView alvaFenNoticeButtonText,
      @NonNull TextView alvaFenNoticeDescription,
      @NonNull TextView alvaFenNoticeTitle,
      @NonNull MaterialCardView alvaFenUpperNoticeView) {
    this.rootView = rootView;
    this.alvaFenNoticeButton = alvaFenNoticeButton;
    this.alvaFenNoticeButtonText = alvaFenNoticeButtonText;
    this.alvaFenNoticeDescription = alvaFenNoticeDescription;
    this.alvaFenNoticeTitle = alvaFenNoticeTitle;
    this.alvaFenUpperNoticeView = alvaFenUpperNoticeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlvaFenNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only contributes layout params; attaching happens below when
    // requested.
    View root = inflater.inflate(R.layout.premium_registration_notice_view, parent, false);
    // When this is true, parent must be non-null for addView to run.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlvaFenNoticeBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Lookups run in this order: button, button text, description, title, upper notice view. The
    // first null stops the rest, so only one missing id is reported even when several are absent.
    missingId: {
      id = R.id.premium_registration_notice_button;
      MaterialCardView alvaFenNoticeButton = ViewBindings.findChildViewById(rootView, id);
      if (alvaFenNoticeButton == null) {
        break missingId;
      }

      id = R.id.premium_registration_notice_button_text;
      TextView alvaFenNoticeButtonText = ViewBindings.findChildViewById(rootView, id);
      if (alvaFenNoticeButtonText == null) {
        break missingId;
      }

      id = R.id.premium_registration_notice_description;
      TextView alvaFenNoticeDescription = ViewBindings.findChildViewById(rootView, id);
      if (alvaFenNoticeDescription == null) {
        break missingId;
      }

      id = R.id.premium_registration_notice_title;
      TextView alvaFenNoticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (alvaFenNoticeTitle == null) {
        break missingId;
      }

      id = R.id.premium_registration_upper_notice_view;
      MaterialCardView alvaFenUpperNoticeView = ViewBindings.findChildViewById(rootView, id);
      if (alvaFenUpperNoticeView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout, or a ClassCastException is thrown.
      return new AlvaFenNoticeBinding((FrameLayout) rootView,
          alvaFenNoticeButton, alvaFenNoticeButtonText,
          alvaFenNoticeDescription, alvaFenNoticeTitle,
          alvaFenUpperNoticeView);
    }
    // The message ends with the full resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
