/*
 * Assigns a Picasso instance to ThumbnailView's package-private picasso field, which is how that
 * field gets injected.
 */
package jp.solveren.melrotia.view.customview;

import com.squareup.picasso.Picasso;

@SuppressWarnings("all")
public final class ThumbnailView_MembersInjector {

  public static void injectPicasso(ThumbnailView instance, Picasso picasso) {
    instance.picasso = picasso;
  }
}
