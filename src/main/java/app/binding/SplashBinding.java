/*
 * Binds the splash_view layout to typed fields: a ConstraintLayout root with three ImageViews for
 * an app title logo, a brand logo and a main picture. inflate creates the view and passes its root
 * to bind. bind looks each image up by id and builds the binding only when all three exist;
 * otherwise it throws NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.solveren.melrotia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SplashBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView appTitleLogo;

  @NonNull
  public final ImageView brandLogo;

  @NonNull
  public final ImageView mainPicture;

  /**
   * Stores the views as given, without checks. bind is the path that confirms each one was found.
   */
  public SplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView appTitleLogo,
      @NonNull ImageView brandLogo, @NonNull ImageView mainPicture) {
    this.rootView = rootView;
    this.appTitleLogo = appTitleLogo;
    this.brandLogo = brandLogo;
    this.mainPicture = mainPicture;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the root's layout parameters. The addView below
    // attaches on request and throws NullPointerException if parent is null then.
    View root = inflater.inflate(R.layout.splash_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.splash_app_title_logo;
      ImageView appTitleLogo = ViewBindings.findChildViewById(rootView, id);
      if (appTitleLogo == null) {
        break missingId;
      }

      id = R.id.splash_brand_logo;
      ImageView brandLogo = ViewBindings.findChildViewById(rootView, id);
      if (brandLogo == null) {
        break missingId;
      }

      // Reached only after both logos were found. If this picture is absent, the message names
      // splash_main_picture.
      id = R.id.splash_main_picture;
      ImageView mainPicture = ViewBindings.findChildViewById(rootView, id);
      if (mainPicture == null) {
        break missingId;
      }

      // The root cast comes after all three lookups. A root of another class with every image
      // present fails here with ClassCastException.
      return new SplashBinding((ConstraintLayout) rootView, appTitleLogo, brandLogo, mainPicture);
    }
    // id still holds the lookup that failed. getResourceName gives its package:id/name form, or
    // throws Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
