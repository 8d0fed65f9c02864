/*
 * Sets a RankingView's presenter and Picasso fields directly, one static method per field.
 */
package jp.solveren.melrotia.view;

import com.squareup.picasso.Picasso;

import jp.solveren.melrotia.presenter.RankingPresenter;

public final class RankingView_MembersInjector {
  public static void injectPicasso(RankingView instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectPresenter(RankingView instance, RankingPresenter presenter) {
    instance.presenter = presenter;
  }
}
