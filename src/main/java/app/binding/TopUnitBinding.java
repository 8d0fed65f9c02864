/*
 * Binds the melririo_top_unit layout, rooted at a MaterialCardView, to its single ImageView.
 * inflate creates the card and passes it to bind. bind requires the image child and then casts the
 * root. Either step can throw, and a missing image is reported by resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import jp.solveren.melrotia.R;

public final class TopUnitBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final ImageView melririoTopUnitsImage;

  public TopUnitBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView melririoTopUnitsImage) {
    this.rootView = rootView;
    this.melririoTopUnitsImage = melririoTopUnitsImage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TopUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching follows separately, and attachToParent set to
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.melririo_top_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopUnitBinding bind(@NonNull View rootView) {
    // Stops when the required child view is missing and reports its id.
    int id;
    missingId: {
      id = R.id.melririo_top_units_image;
      ImageView melririoTopUnitsImage = ViewBindings.findChildViewById(rootView, id);
      if (melririoTopUnitsImage == null) {
        break missingId;
      }

      // The cast runs only after the image is found, so a wrong root type surfaces as
      // ClassCastException, not as the missing-view error.
      return new TopUnitBinding((MaterialCardView) rootView, melririoTopUnitsImage);
    }
    // With one lookup, id can only be R.id.melririo_top_units_image here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
