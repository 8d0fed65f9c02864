/*
 * Builds MainPresenter instances for javax.inject. Each get call reads every provider once, passes
 * seventeen of the values to the MainPresenter constructor in its parameter order, and then sets
 * the watch-event log service on the new instance through MainPresenter_MembersInjector. That
 * service is a field rather than a constructor argument, so it is only available after
 * construction. The static create method and the constructor do the same job: they store the
 * providers without calling them.
 */
package jp.solveren.melrotia.presenter;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;

import javax.inject.Provider;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.login.LoginApiClient;
import jp.solveren.melrotia.api.recommend.RecommendApiClient;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.local.PlaylistDao;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.model.preference.UpdatePreference;
import jp.solveren.melrotia.service.watchlog.WatchEventLogService;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.PlayListUtils;
import jp.solveren.melrotia.util.TokenUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps providers rather than values, so dependencies are resolved each time get runs, not when
 * the factory is created.
 */
public final class MainPresenter_Factory implements Provider<MainPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<NavigationDrawerPresenter> navigationDrawerPresenterProvider;

  private final Provider<CachedGadgetApiClient> gadgetApiClientProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<UserLoginDao> userLoginDaoProvider;

  /**
   * Only read while MainPresenter is being constructed, to derive its initial ApiStatus.
   */
  private final Provider<UpdatePreference> updatePreferenceProvider;

  private final Provider<MusicDao> musicDaoProvider;

  private final Provider<PlaylistDao> playlistDaoProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<Nicosid> nicosidProvider;

  private final Provider<LoginApiClient> loginApiClientProvider;

  private final Provider<MemberUtils> memberUtilsProvider;

  private final Provider<TokenUtils> tokenUtilsProvider;

  private final Provider<PlayListUtils> playListUtilsProvider;

  private final Provider<IMarketPresenter> marketPresenterProvider;

  private final Provider<RecommendApiClient> recommendApiClientProvider;

  private final Provider<VideoCache> videoCacheProvider;

  /**
   * The only provider that is not passed to the constructor; its value is injected into the field
   * after construction.
   */
  private final Provider<WatchEventLogService> watchEventLogServiceProvider;

  /**
   * Stores all eighteen providers without calling any of them, so creating the factory has no side
   * effects.
   */
  public MainPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<NavigationDrawerPresenter> navigationDrawerPresenterProvider,
      Provider<CachedGadgetApiClient> gadgetApiClientProvider,
      Provider<EventBus> eventBusProvider,
      Provider<UserLoginDao> userLoginDaoProvider,
      Provider<UpdatePreference> updatePreferenceProvider,
      Provider<MusicDao> musicDaoProvider,
      Provider<PlaylistDao> playlistDaoProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<LoginApiClient> loginApiClientProvider,
      Provider<MemberUtils> memberUtilsProvider,
      Provider<TokenUtils> tokenUtilsProvider,
      Provider<PlayListUtils> playListUtilsProvider,
      Provider<IMarketPresenter> marketPresenterProvider,
      Provider<RecommendApiClient> recommendApiClientProvider,
      Provider<VideoCache> videoCacheProvider,
      Provider<WatchEventLogService> watchEventLogServiceProvider) {
    this.contextProvider = contextProvider;
    this.navigationDrawerPresenterProvider = navigationDrawerPresenterProvider;
    this.gadgetApiClientProvider = gadgetApiClientProvider;
    this.eventBusProvider = eventBusProvider;
    this.userLoginDaoProvider = userLoginDaoProvider;
    this.updatePreferenceProvider = updatePreferenceProvider;
    this.musicDaoProvider = musicDaoProvider;
    this.playlistDaoProvider = playlistDaoProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.nicosidProvider = nicosidProvider;
    this.loginApiClientProvider = loginApiClientProvider;
    this.memberUtilsProvider = memberUtilsProvider;
    this.tokenUtilsProvider = tokenUtilsProvider;
    this.playListUtilsProvider = playListUtilsProvider;
    this.marketPresenterProvider = marketPresenterProvider;
    this.recommendApiClientProvider = recommendApiClientProvider;
    this.videoCacheProvider = videoCacheProvider;
    this.watchEventLogServiceProvider = watchEventLogServiceProvider;
  }

  @Override
  public MainPresenter get() {
    // The arguments must follow MainPresenter's constructor order exactly; a new constructor
    // parameter needs a matching provider field, constructor parameter and create parameter here.
    MainPresenter instance =
        new MainPresenter(
            contextProvider.get(),
            navigationDrawerPresenterProvider.get(),
            gadgetApiClientProvider.get(),
            eventBusProvider.get(),
            userLoginDaoProvider.get(),
            updatePreferenceProvider.get(),
            musicDaoProvider.get(),
            playlistDaoProvider.get(),
            jobManagerProvider.get(),
            nicosidProvider.get(),
            loginApiClientProvider.get(),
            memberUtilsProvider.get(),
            tokenUtilsProvider.get(),
            playListUtilsProvider.get(),
            marketPresenterProvider.get(),
            recommendApiClientProvider.get(),
            videoCacheProvider.get());
    // Field injection happens after the constructor returns, so code running inside the
    // MainPresenter constructor still sees a null watchEventLogService.
    MainPresenter_MembersInjector.injectWatchEventLogService(
        instance, watchEventLogServiceProvider.get());
    return instance;
  }

  /**
   * Static shortcut that forwards the same eighteen providers, in the same order, to the
   * constructor.
   */
  public static MainPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<NavigationDrawerPresenter> navigationDrawerPresenterProvider,
      Provider<CachedGadgetApiClient> gadgetApiClientProvider,
      Provider<EventBus> eventBusProvider,
      Provider<UserLoginDao> userLoginDaoProvider,
      Provider<UpdatePreference> updatePreferenceProvider,
      Provider<MusicDao> musicDaoProvider,
      Provider<PlaylistDao> playlistDaoProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<LoginApiClient> loginApiClientProvider,
      Provider<MemberUtils> memberUtilsProvider,
      Provider<TokenUtils> tokenUtilsProvider,
      Provider<PlayListUtils> playListUtilsProvider,
      Provider<IMarketPresenter> marketPresenterProvider,
      Provider<RecommendApiClient> recommendApiClientProvider,
      Provider<VideoCache> videoCacheProvider,
      Provider<WatchEventLogService> watchEventLogServiceProvider) {
    return new MainPresenter_Factory(
        contextProvider,
        navigationDrawerPresenterProvider,
        gadgetApiClientProvider,
        eventBusProvider,
        userLoginDaoProvider,
        updatePreferenceProvider,
        musicDaoProvider,
        playlistDaoProvider,
        jobManagerProvider,
        nicosidProvider,
        loginApiClientProvider,
        memberUtilsProvider,
        tokenUtilsProvider,
        playListUtilsProvider,
        marketPresenterProvider,
        recommendApiClientProvider,
        videoCacheProvider,
        watchEventLogServiceProvider);
  }
}
