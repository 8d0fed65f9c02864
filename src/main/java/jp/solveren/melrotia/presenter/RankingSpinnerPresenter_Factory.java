/*
 * Supplies RankingSpinnerPresenter instances for dependency injection. It holds one Provider per
 * constructor argument, and on each get() it asks every Provider for a value and builds a fresh
 * presenter from them, so no instance is cached here.
 */
package jp.solveren.melrotia.presenter;

import javax.inject.Provider;

import jp.solveren.melrotia.api.melrotia.MelroTiaApiClient;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.model.cache.DiscoverLinkCache;

import org.greenrobot.eventbus.EventBus;

public final class RankingSpinnerPresenter_Factory implements Provider<RankingSpinnerPresenter> {
  private final Provider<ActionBarOwner> actionBarOwnerProvider;
  private final Provider<DiscoverLinkCache> discoverLinkCacheProvider;
  private final Provider<MelroTiaApiClient> apiClientProvider;
  private final Provider<RankingPresenter> rankingPresenterProvider;
  private final Provider<EventBus> eventBusProvider;

  public RankingSpinnerPresenter_Factory(
      Provider<ActionBarOwner> actionBarOwnerProvider,
      Provider<DiscoverLinkCache> discoverLinkCacheProvider,
      Provider<MelroTiaApiClient> apiClientProvider,
      Provider<RankingPresenter> rankingPresenterProvider,
      Provider<EventBus> eventBusProvider) {
    this.actionBarOwnerProvider = actionBarOwnerProvider;
    this.discoverLinkCacheProvider = discoverLinkCacheProvider;
    this.apiClientProvider = apiClientProvider;
    this.rankingPresenterProvider = rankingPresenterProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public RankingSpinnerPresenter get() {
    // The arguments follow the constructor's order: action bar owner, link cache, API client,
    // ranking presenter, event bus. A change to that constructor must be mirrored here and in
    // create.
    return new RankingSpinnerPresenter(
        actionBarOwnerProvider.get(),
        discoverLinkCacheProvider.get(),
        apiClientProvider.get(),
        rankingPresenterProvider.get(),
        eventBusProvider.get());
  }

  /**
   * A static shortcut that returns a new factory over the same five Providers; it calls none of
   * them.
   */
  public static RankingSpinnerPresenter_Factory create(
      Provider<ActionBarOwner> actionBarOwnerProvider,
      Provider<DiscoverLinkCache> discoverLinkCacheProvider,
      Provider<MelroTiaApiClient> apiClientProvider,
      Provider<RankingPresenter> rankingPresenterProvider,
      Provider<EventBus> eventBusProvider) {
    return new RankingSpinnerPresenter_Factory(
        actionBarOwnerProvider,
        discoverLinkCacheProvider,
        apiClientProvider,
        rankingPresenterProvider,
        eventBusProvider);
  }
}
