/*
 * Finds the four text views of the media detail menu sheet and holds them with the LinearLayout
 * root. inflate creates the tree unattached, attaches it only when asked, and passes it to bind.
 * bind checks each child in a fixed order and stops at the first missing one. Because id is
 * reassigned before each lookup, the exception message names exactly the absent view. The
 * constructor is public, so a binding can also be built from views found another way.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

/**
 * Binds the media detail menu sheet: the owner name and its three action rows.
 */
public final class BottomSheetMediaDetailMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView ownerNameText;

  @NonNull
  public final TextView copyMediaIdText;

  @NonNull
  public final TextView otherActionText;

  @NonNull
  public final TextView thirdActionText;

  public BottomSheetMediaDetailMenuBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ownerNameText, @NonNull TextView copyMediaIdText,
      @NonNull TextView otherActionText, @NonNull TextView thirdActionText) {
    this.rootView = rootView;
    this.ownerNameText = ownerNameText;
    this.copyMediaIdText = copyMediaIdText;
    this.otherActionText = otherActionText;
    this.thirdActionText = thirdActionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetMediaDetailMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_media_detail_menu, parent, false);
    // With attachToParent true the parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetMediaDetailMenuBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block works as a forward jump: each break skips the return and lands on the
    // single throw after the block, so all four lookups share one error path.
    missingId: {
      id = R.id.owner_name_text;
      TextView ownerNameText = ViewBindings.findChildViewById(rootView, id);
      if (ownerNameText == null) {
        break missingId;
      }

      id = R.id.copy_media_id_text;
      TextView copyMediaIdText = ViewBindings.findChildViewById(rootView, id);
      if (copyMediaIdText == null) {
        break missingId;
      }

      id = R.id.other_action_text;
      TextView otherActionText = ViewBindings.findChildViewById(rootView, id);
      if (otherActionText == null) {
        break missingId;
      }

      // Example: if the first three views are found but this one is not, id still holds
      // R.id.third_action_text at the break, and the message reports that name.
      id = R.id.third_action_text;
      TextView thirdActionText = ViewBindings.findChildViewById(rootView, id);
      if (thirdActionText == null) {
        break missingId;
      }

      // The root is cast without a check, so it must be a LinearLayout.
      return new BottomSheetMediaDetailMenuBinding((LinearLayout) rootView, ownerNameText,
          copyMediaIdText, otherActionText, thirdActionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
