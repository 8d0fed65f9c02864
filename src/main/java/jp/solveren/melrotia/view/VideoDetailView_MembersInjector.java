/*
 * Assigns VideoDetailView's marketPresenter and presenter fields directly from the given
 * instances; these fields stay package-private so that this same-package class can set them.
 */
package jp.solveren.melrotia.view;

import jp.solveren.melrotia.presenter.IMarketPresenter;
import jp.solveren.melrotia.presenter.VideoDetailPresenter;

public final class VideoDetailView_MembersInjector {
  public static void injectMarketPresenter(VideoDetailView instance,
      IMarketPresenter marketPresenter) {
    instance.marketPresenter = marketPresenter;
  }

  public static void injectPresenter(VideoDetailView instance, VideoDetailPresenter presenter) {
    instance.presenter = presenter;
  }
}
