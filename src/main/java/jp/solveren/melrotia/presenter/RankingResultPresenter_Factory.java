/*
 * Supplies RankingResultPresenter instances. Every get() resolves the member utilities and market
 * presenter providers and constructs a new presenter, which gives RankingPresenter a separate
 * presenter per discover link; create wraps the same two providers.
 */
package jp.solveren.melrotia.presenter;

import javax.inject.Provider;

import jp.solveren.melrotia.util.MemberUtils;

public final class RankingResultPresenter_Factory implements Provider<RankingResultPresenter> {
  private final Provider<MemberUtils> memberUtilsProvider;

  private final Provider<IMarketPresenter> marketPresenterProvider;

  public RankingResultPresenter_Factory(
      Provider<MemberUtils> memberUtilsProvider,
      Provider<IMarketPresenter> marketPresenterProvider) {
    this.memberUtilsProvider = memberUtilsProvider;
    this.marketPresenterProvider = marketPresenterProvider;
  }

  @Override
  public RankingResultPresenter get() {
    // Argument order is memberUtils, then marketPresenter, matching the constructor.
    return new RankingResultPresenter(
        memberUtilsProvider.get(),
        marketPresenterProvider.get());
  }

  public static RankingResultPresenter_Factory create(
      Provider<MemberUtils> memberUtilsProvider,
      Provider<IMarketPresenter> marketPresenterProvider) {
    return new RankingResultPresenter_Factory(
        memberUtilsProvider,
        marketPresenterProvider);
  }
}
