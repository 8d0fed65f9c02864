/*
 * Sets the presenter and link cache fields of a RankingSpinner directly, one static method per
 * field.
 */
package jp.solveren.melrotia.view;

import jp.solveren.melrotia.model.cache.DiscoverLinkCache;
import jp.solveren.melrotia.presenter.RankingSpinnerPresenter;

public final class RankingSpinner_MembersInjector {
  public static void injectLinkCache(RankingSpinner instance, DiscoverLinkCache linkCache) {
    instance.linkCache = linkCache;
  }

  public static void injectPresenter(RankingSpinner instance, RankingSpinnerPresenter presenter) {
    instance.presenter = presenter;
  }
}
