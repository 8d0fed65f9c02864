/*
 * Binds an existing view whose root is a LinearLayout holding a ShapeableImageView and a TextView.
 * There is no inflate method, so callers create or find the view themselves and pass it to bind.
 * bind looks the two children up by id and throws NullPointerException naming the first one
 * absent.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.imageview.ShapeableImageView;

import jp.solveren.melrotia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LorroTixBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ShapeableImageView twitterImage;

  @NonNull
  public final TextView snsText;

  public LorroTixBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout,
      @NonNull ShapeableImageView twitterImage, @NonNull TextView snsText) {
    this.rootView = rootView;
    this.layout = layout;
    this.twitterImage = twitterImage;
    this.snsText = snsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LorroTixBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // layout is the root itself, cast before any lookup, so a root that is not a LinearLayout
      // fails with ClassCastException straight away.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.home_sns_image_twitter;
      ShapeableImageView twitterImage = ViewBindings.findChildViewById(rootView, id);
      if (twitterImage == null) {
        break missingId;
      }

      id = R.id.home_sns_text;
      TextView snsText = ViewBindings.findChildViewById(rootView, id);
      if (snsText == null) {
        break missingId;
      }

      return new LorroTixBinding((LinearLayout) rootView, layout, twitterImage, snsText);
    }
    // id names the failed lookup. For example, if the image was found but the text was not, the
    // message names home_sns_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
