/*
 * Fills the loading-row holder's two view fields from its layout by resource id, and clears them
 * again in reset; ButterKnife's inject on the holder ends up calling inject here.
 */
package jp.solveren.melrotia.adapter;

import android.widget.Button;

import butterknife.ButterKnife;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.view.customview.LoadingImageView;

public class SearchResultViewAdapter$LoadingViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SearchResultViewAdapter.LoadingViewHolder target, Object source) {
    // findRequiredView throws if the layout has no view with this id, so both ids must exist in
    // the loading-row layout.
    target.loadingImageView = (LoadingImageView) finder.findRequiredView(source, R.id.loadingImageView, "field 'loadingImageView'");
    target.retryButton = (Button) finder.findRequiredView(source, R.id.retryButton, "field 'retryButton'");
  }

  public static void reset(SearchResultViewAdapter.LoadingViewHolder target) {
    target.loadingImageView = null;
    target.retryButton = null;
  }
}
