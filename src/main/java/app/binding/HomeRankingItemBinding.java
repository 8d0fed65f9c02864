/*
 * Gives typed access to the home_ranking_item layout: a ConstraintLayout root with owner name,
 * title and rank texts, a rank triangle image, and a thumbnail inside a CardView. inflate creates
 * the tree and hands it to bind. bind finds all six children in a fixed order and either returns
 * the binding or throws, naming the first child it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class HomeRankingItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView homeRankingItemMediaOwnerName;

  public final TextView homeRankingItemMediaTitle;

  public final ImageView homeRankingItemRankBackgroundTriangle;

  public final TextView homeRankingItemRankText;

  public final ImageView homeRankingItemThumbnail;

  public final CardView homeRankingItemThumbnailContainer;

  /**
   * Stores the references as given, without checks; only the bind path makes sure none of them is
   * null.
   */
  public HomeRankingItemBinding(ConstraintLayout rootView, TextView homeRankingItemMediaOwnerName,
      TextView homeRankingItemMediaTitle, ImageView homeRankingItemRankBackgroundTriangle,
      TextView homeRankingItemRankText, ImageView homeRankingItemThumbnail,
      CardView homeRankingItemThumbnailContainer) {
    this.rootView = rootView;
    this.homeRankingItemMediaOwnerName = homeRankingItemMediaOwnerName;
    this.homeRankingItemMediaTitle = homeRankingItemMediaTitle;
    this.homeRankingItemRankBackgroundTriangle = homeRankingItemRankBackgroundTriangle;
    this.homeRankingItemRankText = homeRankingItemRankText;
    this.homeRankingItemThumbnail = homeRankingItemThumbnail;
    this.homeRankingItemThumbnailContainer = homeRankingItemThumbnailContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static HomeRankingItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the root detached while parent still supplies its layout params; if
    // attachToParent is true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.home_ranking_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, and a break at the first null skips every later lookup. So if both
   * the title and the thumbnail were missing, only home_ranking_item_media_title would be named in
   * the exception.
   */
  public static HomeRankingItemBinding bind(View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.home_ranking_item_media_owner_name;
      TextView homeRankingItemMediaOwnerName = ViewBindings.findChildViewById(rootView, id);
      if (homeRankingItemMediaOwnerName == null) {
        break missingId;
      }

      id = R.id.home_ranking_item_media_title;
      TextView homeRankingItemMediaTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeRankingItemMediaTitle == null) {
        break missingId;
      }

      id = R.id.home_ranking_item_rank_background_triangle;
      ImageView homeRankingItemRankBackgroundTriangle = ViewBindings.findChildViewById(rootView, id);
      if (homeRankingItemRankBackgroundTriangle == null) {
        break missingId;
      }

      id = R.id.home_ranking_item_rank_text;
      TextView homeRankingItemRankText = ViewBindings.findChildViewById(rootView, id);
      if (homeRankingItemRankText == null) {
        break missingId;
      }

      id = R.id.home_ranking_item_thumbnail;
      ImageView homeRankingItemThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (homeRankingItemThumbnail == null) {
        break missingId;
      }

      id = R.id.home_ranking_item_thumbnail_container;
      CardView homeRankingItemThumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeRankingItemThumbnailContainer == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of another type raises
      // ClassCastException here, not the missing-view error.
      return new HomeRankingItemBinding((ConstraintLayout) rootView, homeRankingItemMediaOwnerName,
          homeRankingItemMediaTitle, homeRankingItemRankBackgroundTriangle,
          homeRankingItemRankText, homeRankingItemThumbnail, homeRankingItemThumbnailContainer);
    }
    // Reached only through a break, so id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
