/*
 * Supplies RankingPresenter instances for injection. Each get() resolves the listed providers,
 * constructs a new presenter, and then sets watchEventLogService through
 * RankingPresenter_MembersInjector, since the presenter takes that dependency as a field rather
 * than through its constructor. The RankingResultPresenter provider is handed over unresolved, so
 * the presenter can call it once per discover link. The static create method only wraps the same
 * twelve providers.
 */
package jp.solveren.melrotia.presenter;

import javax.inject.Provider;

import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.melrotia.MelroTiaApiClient;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.service.watchlog.WatchEventLogService;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.TokenUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Each get() builds a distinct presenter; whether its dependencies are shared depends on the
 * providers passed in.
 */
public final class RankingPresenter_Factory implements Provider<RankingPresenter> {
  private final Provider<ActionBarOwner> actionBarOwnerProvider;

  private final Provider<MelroTiaApiClient> melroTiaApiClientProvider;

  private final Provider<CachedGadgetApiClient> gadgetApiClientProvider;

  private final Provider<VideoCache> videoCacheProvider;

  private final Provider<VideoStatusService> videoStatusServiceProvider;

  /**
   * Kept as a Provider and passed on as is, never resolved in get().
   */
  private final Provider<RankingResultPresenter> resultPresenterProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<MemberUtils> memberUtilsProvider;

  private final Provider<AdvertApiClient> advertApiClientProvider;

  private final Provider<TokenUtils> tokenUtilsProvider;

  private final Provider<Nicosid> nicosidProvider;

  /**
   * The only provider not passed to the constructor; its value goes into the field after
   * construction.
   */
  private final Provider<WatchEventLogService> watchEventLogServiceProvider;

  public RankingPresenter_Factory(
      Provider<ActionBarOwner> actionBarOwnerProvider,
      Provider<MelroTiaApiClient> melroTiaApiClientProvider,
      Provider<CachedGadgetApiClient> gadgetApiClientProvider,
      Provider<VideoCache> videoCacheProvider,
      Provider<VideoStatusService> videoStatusServiceProvider,
      Provider<RankingResultPresenter> resultPresenterProvider,
      Provider<EventBus> eventBusProvider,
      Provider<MemberUtils> memberUtilsProvider,
      Provider<AdvertApiClient> advertApiClientProvider,
      Provider<TokenUtils> tokenUtilsProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<WatchEventLogService> watchEventLogServiceProvider) {
    this.actionBarOwnerProvider = actionBarOwnerProvider;
    this.melroTiaApiClientProvider = melroTiaApiClientProvider;
    this.gadgetApiClientProvider = gadgetApiClientProvider;
    this.videoCacheProvider = videoCacheProvider;
    this.videoStatusServiceProvider = videoStatusServiceProvider;
    this.resultPresenterProvider = resultPresenterProvider;
    this.eventBusProvider = eventBusProvider;
    this.memberUtilsProvider = memberUtilsProvider;
    this.advertApiClientProvider = advertApiClientProvider;
    this.tokenUtilsProvider = tokenUtilsProvider;
    this.nicosidProvider = nicosidProvider;
    this.watchEventLogServiceProvider = watchEventLogServiceProvider;
  }

  @Override
  public RankingPresenter get() {
    // Argument order must match RankingPresenter's constructor: eleven values, the sixth being the
    // result presenter provider itself rather than an instance.
    RankingPresenter instance = new RankingPresenter(
        actionBarOwnerProvider.get(),
        melroTiaApiClientProvider.get(),
        gadgetApiClientProvider.get(),
        videoCacheProvider.get(),
        videoStatusServiceProvider.get(),
        resultPresenterProvider,
        eventBusProvider.get(),
        memberUtilsProvider.get(),
        advertApiClientProvider.get(),
        tokenUtilsProvider.get(),
        nicosidProvider.get());
    // Done before returning so no caller gets a presenter whose watchEventLogService, which
    // selectPage reads, is still null.
    RankingPresenter_MembersInjector.injectWatchEventLogService(instance, watchEventLogServiceProvider.get());
    return instance;
  }

  /**
   * Static counterpart of the constructor, taking the same providers in the same order.
   */
  public static RankingPresenter_Factory create(
      Provider<ActionBarOwner> actionBarOwnerProvider,
      Provider<MelroTiaApiClient> melroTiaApiClientProvider,
      Provider<CachedGadgetApiClient> gadgetApiClientProvider,
      Provider<VideoCache> videoCacheProvider,
      Provider<VideoStatusService> videoStatusServiceProvider,
      Provider<RankingResultPresenter> resultPresenterProvider,
      Provider<EventBus> eventBusProvider,
      Provider<MemberUtils> memberUtilsProvider,
      Provider<AdvertApiClient> advertApiClientProvider,
      Provider<TokenUtils> tokenUtilsProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<WatchEventLogService> watchEventLogServiceProvider) {
    return new RankingPresenter_Factory(
        actionBarOwnerProvider,
        melroTiaApiClientProvider,
        gadgetApiClientProvider,
        videoCacheProvider,
        videoStatusServiceProvider,
        resultPresenterProvider,
        eventBusProvider,
        memberUtilsProvider,
        advertApiClientProvider,
        tokenUtilsProvider,
        nicosidProvider,
        watchEventLogServiceProvider);
  }
}
