/*
 * Gives typed access to the views of the bottom_sheet_premium_merit_lead_info layout, so callers
 * use final fields instead of repeated id lookups. inflate builds the view tree, optionally
 * attaches it, and hands its root to bind. bind resolves six child ids in a fixed order and calls
 * the constructor only after every lookup has succeeded, so each field is set once and is never
 * null. If a layout lacks one of those ids, bind throws a NullPointerException that names the
 * first missing id. If the root is not a ConstraintLayout, the final cast fails instead.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class BottomSheetEvvoTraLeadInfoBinding implements ViewBinding {
  /**
   * The inflated root, also returned by getRoot. bind casts it to ConstraintLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView evvoTraInfoDescription;

  @NonNull
  public final ImageView evvoTraInfoImage;

  @NonNull
  public final FrameLayout evvoTraInfoPositiveButton;

  @NonNull
  public final TextView evvoTraInfoPositiveButtonText;

  @NonNull
  public final TextView evvoTraInfoSkip;

  @NonNull
  public final TextView evvoTraInfoTitle;

  /**
   * Only assigns and checks nothing, so a direct caller must pass non-null views itself. bind
   * reaches this constructor only after all six lookups have found their views.
   */
  public BottomSheetEvvoTraLeadInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView evvoTraInfoDescription, @NonNull ImageView evvoTraInfoImage,
      @NonNull FrameLayout evvoTraInfoPositiveButton,
      @NonNull TextView evvoTraInfoPositiveButtonText, @NonNull TextView evvoTraInfoSkip,
      @NonNull TextView evvoTraInfoTitle) {
    this.rootView = rootView;
    this.evvoTraInfoDescription = evvoTraInfoDescription;
    this.evvoTraInfoImage = evvoTraInfoImage;
    this.evvoTraInfoPositiveButton = evvoTraInfoPositiveButton;
    this.evvoTraInfoPositiveButtonText = evvoTraInfoPositiveButtonText;
    this.evvoTraInfoSkip = evvoTraInfoSkip;
    this.evvoTraInfoTitle = evvoTraInfoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetEvvoTraLeadInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params that suit the
    // parent's type, yet still returns the inflated root rather than the parent. Attaching is then
    // done on the next lines.
    View root = inflater.inflate(R.layout.bottom_sheet_premium_merit_lead_info, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been attached, so a failed lookup throws while the root is
    // already added to parent.
    return BottomSheetEvvoTraLeadInfoBinding.bind(root);
  }

  @NonNull
  public static BottomSheetEvvoTraLeadInfoBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // id is assigned before each search, so when a break leaves this block it still holds the
    // lookup that failed. Only the first missing view in this order is reported, even if later
    // ones are also absent.
    missingId: {
      id = R.id.premium_merit_info_description;
      TextView evvoTraInfoDescription = ViewBindings.findChildViewById(rootView, id);
      if (evvoTraInfoDescription == null) {
        break missingId;
      }

      id = R.id.premium_merit_info_image;
      ImageView evvoTraInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (evvoTraInfoImage == null) {
        break missingId;
      }

      id = R.id.premium_merit_info_positive_button;
      FrameLayout evvoTraInfoPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (evvoTraInfoPositiveButton == null) {
        break missingId;
      }

      id = R.id.premium_merit_info_positive_button_text;
      TextView evvoTraInfoPositiveButtonText = ViewBindings.findChildViewById(rootView, id);
      if (evvoTraInfoPositiveButtonText == null) {
        break missingId;
      }

      id = R.id.premium_merit_info_skip;
      TextView evvoTraInfoSkip = ViewBindings.findChildViewById(rootView, id);
      if (evvoTraInfoSkip == null) {
        break missingId;
      }

      id = R.id.premium_merit_info_title;
      TextView evvoTraInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (evvoTraInfoTitle == null) {
        break missingId;
      }

      // The root cast runs only after all six children were found. A root of another type throws
      // ClassCastException here, not the missing-view exception.
      return new BottomSheetEvvoTraLeadInfoBinding((ConstraintLayout) rootView,
          evvoTraInfoDescription, evvoTraInfoImage, evvoTraInfoPositiveButton,
          evvoTraInfoPositiveButtonText, evvoTraInfoSkip, evvoTraInfoTitle);
    }
    // The message carries the full resource name, for example "Missing required view with ID:
    // jp.solveren.melrotia:id/premium_merit_info_skip".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
