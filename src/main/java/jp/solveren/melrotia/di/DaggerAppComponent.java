/*
 * Builds and holds the app's object graph for dependency injection. The private constructor runs
 * initialize once, which assigns one Provider per binding and wires each to the providers it
 * depends on; accessor and inject methods then read from those providers. Most providers are
 * wrapped in DoubleCheck, so the first get() builds the object and every later get() on the same
 * component returns it. The others call the module or a constructor again on every get(). Nothing
 * is built during initialize itself; objects appear on first request. Each component has its own
 * caches.
 */
package jp.solveren.melrotia.di;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.MelroTia;
import jp.solveren.melrotia.MelroTia_MembersInjector;
import jp.solveren.melrotia.api.MusicApiClient;
import jp.solveren.melrotia.api.MusicApiClient_Factory;
import jp.solveren.melrotia.api.PublicApiClient;
import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.api.flapi.FlApiClient;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient_Factory;
import jp.solveren.melrotia.api.gadget.GadgetApiClient;
import jp.solveren.melrotia.api.gadget.UserGadgetApiClient;
import jp.solveren.melrotia.api.guestMyList.GuestMyListApiClient;
import jp.solveren.melrotia.api.login.LoginApiClient;
import jp.solveren.melrotia.api.melrotia.MelroTiaApiClient;
import jp.solveren.melrotia.api.nicobus.NicoBusApiClient;
import jp.solveren.melrotia.api.evnotec.EvnoTecApiClient;
import jp.solveren.melrotia.api.playlistEdit.PlayListEditApiClient;
import jp.solveren.melrotia.api.recommend.RecommendApiClient;
import jp.solveren.melrotia.api.search.SuggestionApiClient;
import jp.solveren.melrotia.di.module.ApplicationModule;
import jp.solveren.melrotia.di.module.ApplicationModule_AdvertApiClientEndpointFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_AdvertApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_AdvertHttpClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_ApplicationFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_CacheJobManagerFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_ContextFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_DaoMasterFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_DaoSessionFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_DataPreferenceFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_EventBusFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_FeaturePreferenceFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_FlApiClientEndpointFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_FlApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_GadgetApiClientEndpointFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_GadgetApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_GsonFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_GsonForFlApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_GuestMyListApiClientEndpointFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_GuestMyListApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_HttpClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_ImportJobManagerFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_LaunchWatchServiceFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_LaunchWatcherJobManagerFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_LocalePreferenceFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_LoggingHttpClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_LoginApiClientEndpointFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_LoginApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_MigratePreferenceFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_MusicDaoFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_MylistJobManagerFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_NetworkManagerFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_MelroTiaApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_NicoBusApiClientEndpointFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_NicoBusApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_NicoBusApiHttpClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_EvnoTecApiClientEndPointFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_EvnoTecApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_MelrotiaApiClientEndpointFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_NicosIdHttpClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_NicosidPreferenceFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_NoLoggingHttpClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_NoRedirectHttpClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_OpenHelperFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_PicassoFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_PlayHistoryDaoFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_PlayListEditApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_PlayListEditClientEndPointFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_PlaylistDaoFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_PlaylistPreferenceFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_PublicApiClientEndpointFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_PublicApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_RecommendApiClientEndpointFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_RecommendApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_RecommendHttpClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_RecordJobManagerFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_SearchConditionPreferenceFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_SearchHistoryDaoFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_ShortTimeoutHttpClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_SuggestionApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_SuggestionApiClinentEndpointFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_ThumbnailCacheJobManagerFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_UpdatePreferenceFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_UserAgentAndNicosIdHttpClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_UserGadgetApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_UserLoginDaoFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_UuidFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_UuidPreferenceFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_VideoFetchJobManagerFactory;
import jp.solveren.melrotia.di.module.ApplicationModule_WatchEventLogJobManagerFactory;
import jp.solveren.melrotia.di.module.MarketModule;
import jp.solveren.melrotia.di.module.MarketModule_ProvideMarketPresenterFactory;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.flow.ActionBarOwner_ActionBarModule_ProvideActionBarOwnerFactory;
import jp.solveren.melrotia.helper.MusicCacheHelper;
import jp.solveren.melrotia.job.LaunchJob;
import jp.solveren.melrotia.job.LaunchJob_MembersInjector;
import jp.solveren.melrotia.job.MusicCacheJob;
import jp.solveren.melrotia.job.MusicCacheJob_MembersInjector;
import jp.solveren.melrotia.job.MylistImportJob;
import jp.solveren.melrotia.job.MylistImportJob_MembersInjector;
import jp.solveren.melrotia.job.MylistJob;
import jp.solveren.melrotia.job.MylistJob_MembersInjector;
import jp.solveren.melrotia.job.RecordJob;
import jp.solveren.melrotia.job.RecordJob_MembersInjector;
import jp.solveren.melrotia.job.ThumbnailCacheJob;
import jp.solveren.melrotia.job.ThumbnailCacheJob_MembersInjector;
import jp.solveren.melrotia.job.VideoFetchJob;
import jp.solveren.melrotia.job.VideoFetchJob_MembersInjector;
import jp.solveren.melrotia.job.WatchEventLogJob;
import jp.solveren.melrotia.job.WatchEventLogJob_MembersInjector;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid_Factory;
import jp.solveren.melrotia.model.cache.DiscoverLinkCache;
import jp.solveren.melrotia.model.cache.DiscoverLinkCache_Factory;
import jp.solveren.melrotia.model.cache.SuggestionCache;
import jp.solveren.melrotia.model.cache.SuggestionCache_Factory;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.cache.VideoCache_Factory;
import jp.solveren.melrotia.model.local.DaoMaster;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.local.PlayHistoryDao;
import jp.solveren.melrotia.model.local.PlaylistDao;
import jp.solveren.melrotia.model.local.SearchHistoryDao;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.model.preference.DataPreference;
import jp.solveren.melrotia.model.preference.FeaturePreference;
import jp.solveren.melrotia.model.preference.LocalePreference;
import jp.solveren.melrotia.model.preference.MigratePreference;
import jp.solveren.melrotia.model.preference.NicosidPreference;
import jp.solveren.melrotia.model.preference.PlaylistPreference;
import jp.solveren.melrotia.model.preference.SearchConditionPreference;
import jp.solveren.melrotia.model.preference.UpdatePreference;
import jp.solveren.melrotia.model.preference.UuidPreference;
import jp.solveren.melrotia.presenter.HomePresenter;
import jp.solveren.melrotia.presenter.HomePresenter_Factory;
import jp.solveren.melrotia.presenter.IMarketPresenter;
import jp.solveren.melrotia.presenter.RankingPresenter;
import jp.solveren.melrotia.presenter.RankingPresenter_Factory;
import jp.solveren.melrotia.presenter.RankingResultPresenter;
import jp.solveren.melrotia.presenter.RankingResultPresenter_Factory;
import jp.solveren.melrotia.presenter.RankingSpinnerPresenter;
import jp.solveren.melrotia.presenter.RankingSpinnerPresenter_Factory;
import jp.solveren.melrotia.presenter.notification.MylistImportNotificationManager;
import jp.solveren.melrotia.presenter.notification.MylistImportNotificationManager_Factory;
import jp.solveren.melrotia.presenter.notification.NotificationChannelManager;
import jp.solveren.melrotia.presenter.notification.NotificationChannelManager_Factory;
import jp.solveren.melrotia.receiver.LocaleChangedReceiver;
import jp.solveren.melrotia.receiver.LocaleChangedReceiver_MembersInjector;
import jp.solveren.melrotia.service.LaunchWatchService;
import jp.solveren.melrotia.service.LocaleService;
import jp.solveren.melrotia.service.LocaleService_Factory;
import jp.solveren.melrotia.service.MusicPlaybackService;
import jp.solveren.melrotia.service.MusicPlaybackService_MembersInjector;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.service.VideoStatusService_Factory;
import jp.solveren.melrotia.service.watchlog.WatchEventLogService;
import jp.solveren.melrotia.service.watchlog.WatchEventLogService_Factory;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.MemberUtils_Factory;
import jp.solveren.melrotia.util.NetworkManager;
import jp.solveren.melrotia.util.PlayListUtils;
import jp.solveren.melrotia.util.TokenUtils;
import jp.solveren.melrotia.util.TokenUtils_Factory;
import jp.solveren.melrotia.view.customview.ThumbnailView;
import jp.solveren.melrotia.view.customview.ThumbnailView_MembersInjector;
import jp.solveren.melrotia.view.fragment.CreatePlaylistDialogFragment;
import jp.solveren.melrotia.view.fragment.CreatePlaylistDialogFragment_MembersInjector;
import jp.solveren.melrotia.view.fragment.LoadMoreTrendsDialogFragment;
import jp.solveren.melrotia.view.fragment.LoadMoreTrendsDialogFragment_MembersInjector;
import jp.solveren.melrotia.viewmodel.ImportMylistViewModel;
import jp.solveren.melrotia.viewmodel.ImportMylistViewModel_Factory;
import jp.solveren.melrotia.viewmodel.LoginViewModel;
import jp.solveren.melrotia.viewmodel.LoginViewModel_Factory;
import jp.solveren.melrotia.viewmodel.PlaylistDetailViewModel;
import jp.solveren.melrotia.viewmodel.PlaylistDetailViewModel_Factory;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements AppComponent by keeping one Provider field per binding and returning provider results
 * from the interface methods. Cached bindings live only as long as this component instance.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Not cached. Each get() asks ApplicationModule for the context again. Accessors and injectors
   * here skip this field and call ApplicationModule_ContextFactory.provideContext with
   * applicationModule directly; this field only feeds other factories.
   */
  private Provider<Context> contextProvider;

  private Provider<EventBus> eventBusProvider;

  private Provider<LocalePreference> localePreferenceProvider;

  private Provider<LocaleService> localeServiceProvider;

  /**
   * Cached application object. Each of the eight JobManager providers below is built from it, so
   * requesting any job manager first also fixes this instance for the component.
   */
  private Provider<MelroTia> applicationProvider;

  /**
   * One of several Provider<JobManager> fields. They share a type, so they are told apart only by
   * which field and module factory feeds them, and each DoubleCheck keeps its own cached manager.
   * This one feeds only LaunchWatchService.
   */
  private Provider<JobManager> launchWatcherJobManagerProvider;

  private Provider<LaunchWatchService> launchWatchServiceProvider;

  private Provider<Gson> gsonProvider;

  private Provider<VideoStatusService> videoStatusServiceProvider;

  private Provider<NotificationChannelManager> notificationChannelManagerProvider;

  private Provider<MigratePreference> migratePreferenceProvider;

  private Provider<JobManager> cacheJobManagerProvider;

  private Provider<String> melrotiaApiClientEndpointProvider;

  private Provider<OkHttpClient> httpClientProvider;

  private Provider<MelroTiaApiClient> melroTiaApiClientProvider;

  private Provider<NicosidPreference> nicosidPreferenceProvider;

  /**
   * Cached and built from NicosidPreference. Both Nicosid-based HTTP client providers and most
   * injected jobs and fragments read this same Nicosid within one component.
   */
  private Provider<Nicosid> nicosidProvider;

  private Provider<OkHttpClient> userAgentAndNicosIdHttpClientProvider;

  private Provider<String> gadgetApiClientEndpointProvider;

  private Provider<GadgetApiClient> gadgetApiClientProvider;

  private Provider<VideoCache> videoCacheProvider;

  private Provider<UpdatePreference> updatePreferenceProvider;

  private Provider<UserGadgetApiClient> userGadgetApiClientProvider;

  private Provider<CachedGadgetApiClient> cachedGadgetApiClientProvider;

  private Provider<OkHttpClient> nicosIdHttpClientProvider;

  private Provider<String> loginApiClientEndpointProvider;

  private Provider<LoginApiClient> loginApiClientProvider;

  private Provider<DaoMaster.OpenHelper> openHelperProvider;

  private Provider<DaoMaster> daoMasterProvider;

  private Provider<DaoSession> daoSessionProvider;

  /**
   * Not cached. Each get() asks the module for a DAO drawn from the single cached DaoSession, so
   * callers get separate DAO objects over one shared session.
   */
  private Provider<UserLoginDao> userLoginDaoProvider;

  /**
   * Not cached. Each get() constructs a new TokenUtils from the context, the cached LoginApiClient
   * and EventBus, and a fresh UserLoginDao. getTokenUtils() builds the same combination by hand
   * for the accessors and injectors.
   */
  private Provider<TokenUtils> tokenUtilsProvider;

  private Provider<OkHttpClient> nicoBusApiHttpClientProvider;

  private Provider<String> nicoBusApiClientEndpointProvider;

  private Provider<NicoBusApiClient> nicoBusApiClientProvider;

  private Provider<String> evnoTecApiClientEndPointProvider;

  private Provider<EvnoTecApiClient> evnoTecApiClientProvider;

  private Provider<OkHttpClient> noRedirectHttpClientProvider;

  private Provider<OkHttpClient> shortTimeoutHttpClientProvider;

  private Provider<UuidPreference> uuidPreferenceProvider;

  private Provider<String> uuidProvider;

  private Provider<MusicApiClient> musicApiClientProvider;

  private Provider<DataPreference> dataPreferenceProvider;

  private Provider<JobManager> thumbnailCacheJobManagerProvider;

  private Provider<Picasso> picassoProvider;

  private Provider<MylistImportNotificationManager> mylistImportNotificationManagerProvider;

  private Provider<JobManager> mylistJobManagerProvider;

  private Provider<NetworkManager> networkManagerProvider;

  private Provider<JobManager> recordJobManagerProvider;

  private Provider<JobManager> videoFetchJobManagerProvider;

  private Provider<JobManager> watchEventLogJobManagerProvider;

  private Provider<WatchEventLogService> watchEventLogServiceProvider;

  private Provider<Gson> gsonForFlApiClientProvider;

  private Provider<OkHttpClient> loggingHttpClientProvider;

  private Provider<String> flApiClientEndpointProvider;

  private Provider<FlApiClient> flApiClientProvider;

  private Provider<DiscoverLinkCache> discoverLinkCacheProvider;

  private Provider<SuggestionCache> suggestionCacheProvider;

  private Provider<String> suggestionApiClinentEndpointProvider;

  private Provider<SuggestionApiClient> suggestionApiClientProvider;

  private Provider<OkHttpClient> advertHttpClientProvider;

  private Provider<String> AdvertApiClientEndpointProvider;

  private Provider<AdvertApiClient> advertApiClientProvider;

  private Provider<OkHttpClient> recommendHttpClientProvider;

  private Provider<String> recommendApiClientEndpointProvider;

  private Provider<RecommendApiClient> recommendApiClientProvider;

  private Provider<String> guestMyListApiClientEndpointProvider;

  private Provider<GuestMyListApiClient> guestMyListApiClientProvider;

  private Provider<FeaturePreference> featurePreferenceProvider;

  private Provider<PlaylistPreference> playlistPreferenceProvider;

  private Provider<ActionBarOwner> provideActionBarOwnerProvider;

  private Provider<String> publicApiClientEndpointProvider;

  private Provider<PublicApiClient> publicApiClientProvider;

  /**
   * Not cached. Each get() builds a new MemberUtils around the cached PublicApiClient, DaoSession
   * and EventBus, with a new TokenUtils from tokenUtilsProvider.
   */
  private Provider<MemberUtils> memberUtilsProvider;

  private Provider<IMarketPresenter> provideMarketPresenterProvider;

  /**
   * Not cached. Every get() on this provider yields a new RankingResultPresenter, although all of
   * them share the one cached IMarketPresenter.
   */
  private Provider<RankingResultPresenter> rankingResultPresenterProvider;

  private Provider<RankingPresenter> rankingPresenterProvider;

  private Provider<RankingSpinnerPresenter> rankingSpinnerPresenterProvider;

  private Provider<HomePresenter> homePresenterProvider;

  private Provider<PlaylistDetailViewModel> playlistDetailViewModelProvider;

  private Provider<LoginViewModel> loginViewModelProvider;

  private Provider<ImportMylistViewModel> importMylistViewModelProvider;

  private Provider<SearchConditionPreference> searchConditionPreferenceProvider;

  private Provider<JobManager> importJobManagerProvider;

  private Provider<String> playListEditClientEndPointProvider;

  private Provider<PlayListEditApiClient> playListEditApiClientProvider;

  /**
   * Kept so accessors that skip providers, such as context(), userLoginDao(), the DAO methods and
   * the HTTP client methods, can call the module's static provide methods directly. It is final,
   * so every such call reaches the module the component was built with.
   */
  private final ApplicationModule applicationModule;

  /**
   * Private, so components come only from Builder.build(). The three modules arrive non-null
   * because build() fills any unset one with a default instance.
   */
  private DaggerAppComponent(ApplicationModule applicationModuleParam,
      ActionBarOwner.ActionBarModule actionBarModuleParam,
      MarketModule marketModuleParam) {
    this.applicationModule = applicationModuleParam;
    // initialize reads the parameters rather than the fields, but the module field is set first
    // anyway, and afterwards the accessors depend on it.
    initialize(applicationModuleParam, actionBarModuleParam, marketModuleParam);

  }

  /**
   * The Builder constructor is private, so this is the only way to obtain one. It starts with all
   * three modules unset.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as a builder with no modules set: build() then uses new ApplicationModule(), new
   * ActionBarModule() and new MarketModule(). Each call yields a separate component whose
   * DoubleCheck caches are independent of any other component's.
   */
  public static AppComponent create() {
    return builder().build();
  }

  /**
   * Only assigns providers; no get() runs here. Each factory stores the current value of the
   * provider fields passed to it, so a field must be assigned above every line that passes it.
   * Moving the gsonProvider assignment below the videoStatusServiceProvider one, for example,
   * would hand that factory a null field.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationModule applicationModuleParam,
      final ActionBarOwner.ActionBarModule actionBarModuleParam,
      final MarketModule marketModuleParam) {
    this.contextProvider = ApplicationModule_ContextFactory.create(applicationModuleParam);
    // Cached, so the services, presenters, jobs and fragments that take an EventBus from this
    // component all receive the same instance.
    this.eventBusProvider = DoubleCheck.provider(ApplicationModule_EventBusFactory.create(applicationModuleParam));
    this.localePreferenceProvider = DoubleCheck.provider(ApplicationModule_LocalePreferenceFactory.create(applicationModuleParam, contextProvider));
    // Built from the context, the cached EventBus and the cached LocalePreference. injectMelroTia
    // requests it, so injecting the application is what first creates these.
    this.localeServiceProvider = DoubleCheck.provider(LocaleService_Factory.create(contextProvider, eventBusProvider, localePreferenceProvider));
    this.applicationProvider = DoubleCheck.provider(ApplicationModule_ApplicationFactory.create(applicationModuleParam));
    // Each JobManager here is built from applicationProvider, not contextProvider, so the first
    // job manager request also creates the cached application object.
    this.launchWatcherJobManagerProvider = DoubleCheck.provider(ApplicationModule_LaunchWatcherJobManagerFactory.create(applicationModuleParam, applicationProvider));
    this.launchWatchServiceProvider = DoubleCheck.provider(ApplicationModule_LaunchWatchServiceFactory.create(applicationModuleParam, eventBusProvider, launchWatcherJobManagerProvider));
    this.gsonProvider = DoubleCheck.provider(ApplicationModule_GsonFactory.create(applicationModuleParam));
    // Uses the general gsonProvider instance, not the separate Gson made for FlApiClient.
    this.videoStatusServiceProvider = DoubleCheck.provider(VideoStatusService_Factory.create(contextProvider, eventBusProvider, gsonProvider));
    this.notificationChannelManagerProvider = DoubleCheck.provider(NotificationChannelManager_Factory.create(contextProvider));
    this.migratePreferenceProvider = DoubleCheck.provider(ApplicationModule_MigratePreferenceFactory.create(applicationModuleParam, contextProvider));
    this.cacheJobManagerProvider = DoubleCheck.provider(ApplicationModule_CacheJobManagerFactory.create(applicationModuleParam, applicationProvider));
    // Not wrapped, so the component does not reuse this client. Each consumer gets whatever
    // ApplicationModule returns at that moment. Cached clients such as melroTiaApiClientProvider
    // take one on their own first creation and keep it.
    this.httpClientProvider = ApplicationModule_HttpClientFactory.create(applicationModuleParam);
    this.melrotiaApiClientEndpointProvider = DoubleCheck.provider(ApplicationModule_MelrotiaApiClientEndpointFactory.create(applicationModuleParam));
    // The endpoint string and Gson are cached. The HTTP client comes from the uncached
    // httpClientProvider and is fixed at this client's first creation.
    this.melroTiaApiClientProvider = DoubleCheck.provider(ApplicationModule_MelroTiaApiClientFactory.create(applicationModuleParam, gsonProvider, httpClientProvider, melrotiaApiClientEndpointProvider));
    this.nicosidPreferenceProvider = DoubleCheck.provider(ApplicationModule_NicosidPreferenceFactory.create(applicationModuleParam, contextProvider));
    this.nicosidProvider = DoubleCheck.provider(Nicosid_Factory.create(nicosidPreferenceProvider));
    // Not cached. This provider and nicosIdHttpClientProvider are rebuilt by the module on each
    // get(), and both read the one cached Nicosid.
    this.userAgentAndNicosIdHttpClientProvider = ApplicationModule_UserAgentAndNicosIdHttpClientFactory.create(applicationModuleParam, nicosidProvider);
    this.gadgetApiClientEndpointProvider = DoubleCheck.provider(ApplicationModule_GadgetApiClientEndpointFactory.create(applicationModuleParam));
    // Uses the UserAgent-and-Nicosid client. UserGadgetApiClient below shares this endpoint
    // provider but gets the plain httpClientProvider client.
    this.gadgetApiClientProvider = DoubleCheck.provider(ApplicationModule_GadgetApiClientFactory.create(applicationModuleParam, gsonProvider, userAgentAndNicosIdHttpClientProvider, gadgetApiClientEndpointProvider));
    this.videoCacheProvider = DoubleCheck.provider(VideoCache_Factory.create());
    this.updatePreferenceProvider = DoubleCheck.provider(ApplicationModule_UpdatePreferenceFactory.create(applicationModuleParam, contextProvider));
    // Same cached endpoint string as GadgetApiClient, so both point to the same address and differ
    // only in the HTTP client and their own behaviour.
    this.userGadgetApiClientProvider = DoubleCheck.provider(ApplicationModule_UserGadgetApiClientFactory.create(applicationModuleParam, gsonProvider, httpClientProvider, gadgetApiClientEndpointProvider));
    // Its first creation also creates GadgetApiClient, UserGadgetApiClient, VideoCache,
    // VideoStatusService and UpdatePreference if they do not exist yet. Many injected jobs,
    // fragments and presenters then share this single instance.
    this.cachedGadgetApiClientProvider = DoubleCheck.provider(CachedGadgetApiClient_Factory.create(eventBusProvider, gadgetApiClientProvider, gsonProvider, videoCacheProvider, videoStatusServiceProvider, updatePreferenceProvider, userGadgetApiClientProvider, contextProvider));
    this.nicosIdHttpClientProvider = ApplicationModule_NicosIdHttpClientFactory.create(applicationModuleParam, nicosidProvider);
    this.loginApiClientEndpointProvider = DoubleCheck.provider(ApplicationModule_LoginApiClientEndpointFactory.create(applicationModuleParam));
    // Receives no Gson, only the Nicosid-based client and its cached endpoint. Because TokenUtils
    // depends on this client, each new TokenUtils reuses the same LoginApiClient.
    this.loginApiClientProvider = DoubleCheck.provider(ApplicationModule_LoginApiClientFactory.create(applicationModuleParam, nicosIdHttpClientProvider, loginApiClientEndpointProvider));
    // The open helper, DaoMaster and DaoSession are each cached, giving one database session per
    // component. Each DAO requested anywhere in this component is derived from that session.
    this.openHelperProvider = DoubleCheck.provider(ApplicationModule_OpenHelperFactory.create(applicationModuleParam, contextProvider));
    this.daoMasterProvider = DoubleCheck.provider(ApplicationModule_DaoMasterFactory.create(applicationModuleParam, openHelperProvider));
    this.daoSessionProvider = DoubleCheck.provider(ApplicationModule_DaoSessionFactory.create(applicationModuleParam, daoMasterProvider));
    this.userLoginDaoProvider = ApplicationModule_UserLoginDaoFactory.create(applicationModuleParam, daoSessionProvider);
    // The first get() creates LoginApiClient, which in turn creates the Nicosid HTTP client,
    // Nicosid and NicosidPreference if they are not yet cached.
    this.tokenUtilsProvider = TokenUtils_Factory.create(contextProvider, loginApiClientProvider, userLoginDaoProvider, eventBusProvider);
    // Not cached, and each get() pulls a new TokenUtils. The cached NicoBusApiClient below takes
    // one such client, and with it one TokenUtils, on its own first creation and keeps it.
    this.nicoBusApiHttpClientProvider = ApplicationModule_NicoBusApiHttpClientFactory.create(applicationModuleParam, tokenUtilsProvider);
    this.nicoBusApiClientEndpointProvider = DoubleCheck.provider(ApplicationModule_NicoBusApiClientEndpointFactory.create(applicationModuleParam));
    this.nicoBusApiClientProvider = DoubleCheck.provider(ApplicationModule_NicoBusApiClientFactory.create(applicationModuleParam, gsonProvider, nicoBusApiHttpClientProvider, nicoBusApiClientEndpointProvider));
    this.evnoTecApiClientEndPointProvider = DoubleCheck.provider(ApplicationModule_EvnoTecApiClientEndPointFactory.create(applicationModuleParam));
    // Uses the plain httpClientProvider and the general Gson, like MelroTiaApiClient, but with its
    // own cached endpoint.
    this.evnoTecApiClientProvider = DoubleCheck.provider(ApplicationModule_EvnoTecApiClientFactory.create(applicationModuleParam, gsonProvider, httpClientProvider, evnoTecApiClientEndPointProvider));
    // Not cached. Among the factories, these two clients feed only MusicApiClient, which takes one
    // of each on its first creation.
    this.noRedirectHttpClientProvider = ApplicationModule_NoRedirectHttpClientFactory.create(applicationModuleParam);
    this.shortTimeoutHttpClientProvider = ApplicationModule_ShortTimeoutHttpClientFactory.create(applicationModuleParam);
    this.uuidPreferenceProvider = DoubleCheck.provider(ApplicationModule_UuidPreferenceFactory.create(applicationModuleParam, contextProvider));
    // Cached string read through UuidPreference, so every consumer in one component sees the same
    // value even if the preference changes later.
    this.uuidProvider = DoubleCheck.provider(ApplicationModule_UuidFactory.create(applicationModuleParam, uuidPreferenceProvider));
    // Creating MusicApiClient on first use also creates MelroTiaApiClient, CachedGadgetApiClient,
    // NicoBusApiClient and EvnoTecApiClient if they do not yet exist.
    this.musicApiClientProvider = DoubleCheck.provider(MusicApiClient_Factory.create(melroTiaApiClientProvider, cachedGadgetApiClientProvider, nicoBusApiClientProvider, evnoTecApiClientProvider, noRedirectHttpClientProvider, shortTimeoutHttpClientProvider, uuidProvider, nicosidProvider, userLoginDaoProvider, contextProvider, tokenUtilsProvider, gsonProvider));
    this.dataPreferenceProvider = DoubleCheck.provider(ApplicationModule_DataPreferenceFactory.create(applicationModuleParam, contextProvider));
    this.thumbnailCacheJobManagerProvider = DoubleCheck.provider(ApplicationModule_ThumbnailCacheJobManagerFactory.create(applicationModuleParam, applicationProvider));
    this.picassoProvider = DoubleCheck.provider(ApplicationModule_PicassoFactory.create(applicationModuleParam, contextProvider));
    this.mylistImportNotificationManagerProvider = DoubleCheck.provider(MylistImportNotificationManager_Factory.create(contextProvider));
    this.mylistJobManagerProvider = DoubleCheck.provider(ApplicationModule_MylistJobManagerFactory.create(applicationModuleParam, applicationProvider));
    // Built from the context and the cached DataPreference. MusicPlaybackService and
    // WatchEventLogService receive this same instance.
    this.networkManagerProvider = DoubleCheck.provider(ApplicationModule_NetworkManagerFactory.create(applicationModuleParam, contextProvider, dataPreferenceProvider));
    this.recordJobManagerProvider = DoubleCheck.provider(ApplicationModule_RecordJobManagerFactory.create(applicationModuleParam, applicationProvider));
    this.videoFetchJobManagerProvider = DoubleCheck.provider(ApplicationModule_VideoFetchJobManagerFactory.create(applicationModuleParam, applicationProvider));
    this.watchEventLogJobManagerProvider = DoubleCheck.provider(ApplicationModule_WatchEventLogJobManagerFactory.create(applicationModuleParam, applicationProvider));
    // Depends on musicApiClientProvider, so creating this service also creates MusicApiClient and
    // the clients named in its comment above, plus NetworkManager and the watch-event JobManager.
    this.watchEventLogServiceProvider = DoubleCheck.provider(WatchEventLogService_Factory.create(musicApiClientProvider, gsonProvider, contextProvider, nicosidProvider, networkManagerProvider, watchEventLogJobManagerProvider));
    // A second, separate Gson. FlApiClient and RecordJob use it, while other consumers get
    // gsonProvider's instance.
    this.gsonForFlApiClientProvider = DoubleCheck.provider(ApplicationModule_GsonForFlApiClientFactory.create(applicationModuleParam));
    // Not cached. FlApiClient, SuggestionApiClient and PublicApiClient each take their own client
    // from it when they are first created.
    this.loggingHttpClientProvider = ApplicationModule_LoggingHttpClientFactory.create(applicationModuleParam);
    this.flApiClientEndpointProvider = DoubleCheck.provider(ApplicationModule_FlApiClientEndpointFactory.create(applicationModuleParam));
    this.flApiClientProvider = DoubleCheck.provider(ApplicationModule_FlApiClientFactory.create(applicationModuleParam, gsonForFlApiClientProvider, loggingHttpClientProvider, flApiClientEndpointProvider));
    this.discoverLinkCacheProvider = DoubleCheck.provider(DiscoverLinkCache_Factory.create());
    this.suggestionCacheProvider = DoubleCheck.provider(SuggestionCache_Factory.create());
    this.suggestionApiClinentEndpointProvider = DoubleCheck.provider(ApplicationModule_SuggestionApiClinentEndpointFactory.create(applicationModuleParam));
    this.suggestionApiClientProvider = DoubleCheck.provider(ApplicationModule_SuggestionApiClientFactory.create(applicationModuleParam, gsonProvider, loggingHttpClientProvider, suggestionApiClinentEndpointProvider));
    // Built per get() from an uncached UserLoginDao. AdvertApiClient, being cached, captures one
    // of these clients at its first creation.
    this.advertHttpClientProvider = ApplicationModule_AdvertHttpClientFactory.create(applicationModuleParam, userLoginDaoProvider);
    this.AdvertApiClientEndpointProvider = DoubleCheck.provider(ApplicationModule_AdvertApiClientEndpointFactory.create(applicationModuleParam));
    this.advertApiClientProvider = DoubleCheck.provider(ApplicationModule_AdvertApiClientFactory.create(applicationModuleParam, gsonProvider, advertHttpClientProvider, AdvertApiClientEndpointProvider));
    // Feeds two cached clients, RecommendApiClient and GuestMyListApiClient. Each calls get() once
    // on first creation, so each holds its own client instance.
    this.recommendHttpClientProvider = ApplicationModule_RecommendHttpClientFactory.create(applicationModuleParam, userLoginDaoProvider);
    this.recommendApiClientEndpointProvider = DoubleCheck.provider(ApplicationModule_RecommendApiClientEndpointFactory.create(applicationModuleParam));
    this.recommendApiClientProvider = DoubleCheck.provider(ApplicationModule_RecommendApiClientFactory.create(applicationModuleParam, gsonProvider, recommendHttpClientProvider, recommendApiClientEndpointProvider));
    this.guestMyListApiClientEndpointProvider = DoubleCheck.provider(ApplicationModule_GuestMyListApiClientEndpointFactory.create(applicationModuleParam));
    this.guestMyListApiClientProvider = DoubleCheck.provider(ApplicationModule_GuestMyListApiClientFactory.create(applicationModuleParam, gsonProvider, recommendHttpClientProvider, guestMyListApiClientEndpointProvider));
    this.featurePreferenceProvider = DoubleCheck.provider(ApplicationModule_FeaturePreferenceFactory.create(applicationModuleParam, contextProvider));
    this.playlistPreferenceProvider = DoubleCheck.provider(ApplicationModule_PlaylistPreferenceFactory.create(applicationModuleParam, contextProvider));
    // Cached ActionBarOwner from the ActionBarModule passed to build(). RankingPresenter,
    // RankingSpinnerPresenter and HomePresenter share it.
    this.provideActionBarOwnerProvider = DoubleCheck.provider(ActionBarOwner_ActionBarModule_ProvideActionBarOwnerFactory.create(actionBarModuleParam));
    this.publicApiClientEndpointProvider = DoubleCheck.provider(ApplicationModule_PublicApiClientEndpointFactory.create(applicationModuleParam));
    this.publicApiClientProvider = DoubleCheck.provider(ApplicationModule_PublicApiClientFactory.create(applicationModuleParam, loggingHttpClientProvider, publicApiClientEndpointProvider));
    this.memberUtilsProvider = MemberUtils_Factory.create(contextProvider, publicApiClientProvider, daoSessionProvider, userLoginDaoProvider, eventBusProvider, tokenUtilsProvider);
    // Cached from MarketModule. Because rankingResultPresenterProvider is not cached, every
    // RankingResultPresenter it creates receives this same IMarketPresenter.
    this.provideMarketPresenterProvider = DoubleCheck.provider(MarketModule_ProvideMarketPresenterFactory.create(marketModuleParam));
    this.rankingResultPresenterProvider = RankingResultPresenter_Factory.create(memberUtilsProvider, provideMarketPresenterProvider);
    // Cached. Its first creation creates nearly every API client, including, through
    // WatchEventLogService, MusicApiClient and its chain. This makes rankingPresenter() one of the
    // most expensive first calls.
    this.rankingPresenterProvider = DoubleCheck.provider(RankingPresenter_Factory.create(provideActionBarOwnerProvider, melroTiaApiClientProvider, cachedGadgetApiClientProvider, videoCacheProvider, videoStatusServiceProvider, rankingResultPresenterProvider, eventBusProvider, memberUtilsProvider, advertApiClientProvider, tokenUtilsProvider, nicosidProvider, watchEventLogServiceProvider));
    // Receives rankingPresenterProvider, which is cached, so the RankingPresenter it sees is the
    // one rankingPresenter() returns.
    this.rankingSpinnerPresenterProvider = DoubleCheck.provider(RankingSpinnerPresenter_Factory.create(provideActionBarOwnerProvider, discoverLinkCacheProvider, melroTiaApiClientProvider, rankingPresenterProvider, eventBusProvider));
    this.homePresenterProvider = DoubleCheck.provider(HomePresenter_Factory.create(provideActionBarOwnerProvider, eventBusProvider, nicosidProvider, tokenUtilsProvider, cachedGadgetApiClientProvider));
    // These three view models take no dependencies and are cached, so the component hands out one
    // instance of each, not one per screen.
    this.playlistDetailViewModelProvider = DoubleCheck.provider(PlaylistDetailViewModel_Factory.create());
    this.loginViewModelProvider = DoubleCheck.provider(LoginViewModel_Factory.create());
    this.importMylistViewModelProvider = DoubleCheck.provider(ImportMylistViewModel_Factory.create());
    this.searchConditionPreferenceProvider = DoubleCheck.provider(ApplicationModule_SearchConditionPreferenceFactory.create(applicationModuleParam, contextProvider));
    this.importJobManagerProvider = DoubleCheck.provider(ApplicationModule_ImportJobManagerFactory.create(applicationModuleParam, applicationProvider));
    this.playListEditClientEndPointProvider = DoubleCheck.provider(ApplicationModule_PlayListEditClientEndPointFactory.create(applicationModuleParam));
    // Takes no Gson, only the plain HTTP client captured at first creation and its cached
    // endpoint. playListUtils() wraps this shared client.
    this.playListEditApiClientProvider = DoubleCheck.provider(ApplicationModule_PlayListEditApiClientFactory.create(applicationModuleParam, httpClientProvider, playListEditClientEndPointProvider));
  }

  @Override
  public Context context() {
    // Calls the module directly on every call, matching the uncached contextProvider.
    return ApplicationModule_ContextFactory.provideContext(applicationModule);
  }

  @Override
  public EventBus eventBus() {
    return eventBusProvider.get();
  }

  @Override
  public LocaleService localeService() {
    return localeServiceProvider.get();
  }

  @Override
  public LaunchWatchService launchWatcherService() {
    return launchWatchServiceProvider.get();
  }

  @Override
  public VideoStatusService videoStatusService() {
    return videoStatusServiceProvider.get();
  }

  public NotificationChannelManager notificationChannelManager() {
    return notificationChannelManagerProvider.get();
  }

  public MigratePreference migratePreference() {
    return migratePreferenceProvider.get();
  }

  @Override
  public Gson gson() {
    return gsonProvider.get();
  }

  @Override
  public MelroTiaApiClient melroTiaApiClient() {
    return melroTiaApiClientProvider.get();
  }

  @Override
  public Nicosid nicosid() {
    return nicosidProvider.get();
  }

  public GadgetApiClient gadgetApiClient() {
    return gadgetApiClientProvider.get();
  }

  @Override
  public UpdatePreference updatePreference() {
    return updatePreferenceProvider.get();
  }

  @Override
  public CachedGadgetApiClient cachedGadgetApiClient() {
    return cachedGadgetApiClientProvider.get();
  }

  @Override
  public LoginApiClient loginApiClient() {
    return loginApiClientProvider.get();
  }

  @Override
  public DaoSession daoSession() {
    return daoSessionProvider.get();
  }

  @Override
  public UserLoginDao userLoginDao() {
    // Goes to the module on each call rather than through userLoginDaoProvider. Either route gives
    // a new DAO over the one cached DaoSession.
    return ApplicationModule_UserLoginDaoFactory.provide(applicationModule, daoSessionProvider.get());
  }

  @Override
  public NicoBusApiClient nicoBusApiClient() {
    return nicoBusApiClientProvider.get();
  }

  /**
   * The first call triggers the creation chain described where musicApiClientProvider is assigned;
   * later calls return the cached client.
   */
  public MusicApiClient musicApiClient() {
    return musicApiClientProvider.get();
  }

  @Override
  public DataPreference dataPreference() {
    return dataPreferenceProvider.get();
  }

  @Override
  public Picasso picasso() {
    return picassoProvider.get();
  }

  @Override
  public MylistImportNotificationManager mylistImportNotificationManager() {
    return mylistImportNotificationManagerProvider.get();
  }

  @Override
  public JobManager mylistJobManager() {
    // This manager is handed to MylistJob and returned here; importJobManagerProvider, returned by
    // mylistImportJobManager(), is a separate cached manager.
    return mylistJobManagerProvider.get();
  }

  @Override
  public NetworkManager networkManager() {
    return networkManagerProvider.get();
  }

  @Override
  public JobManager videoFetchJobManager() {
    return videoFetchJobManagerProvider.get();
  }

  @Override
  public WatchEventLogService watchEventLogService() {
    return watchEventLogServiceProvider.get();
  }

  public Gson gsonForFlApiClient() {
    // Returns the FlApiClient-specific Gson, which is a separate binding from gson().
    return gsonForFlApiClientProvider.get();
  }

  public FlApiClient flApiClient() {
    return flApiClientProvider.get();
  }

  @Override
  public DiscoverLinkCache discoverLinkCache() {
    return discoverLinkCacheProvider.get();
  }

  @Override
  public SuggestionCache suggestionCache() {
    return suggestionCacheProvider.get();
  }

  @Override
  public SuggestionApiClient suggestionApiClient() {
    return suggestionApiClientProvider.get();
  }

  @Override
  public AdvertApiClient advertApiClient() {
    return advertApiClientProvider.get();
  }

  @Override
  public RecommendApiClient recommendApiClient() {
    return recommendApiClientProvider.get();
  }

  @Override
  public GuestMyListApiClient guestMyListApiClient() {
    return guestMyListApiClientProvider.get();
  }

  @Override
  public FeaturePreference featurePreference() {
    return featurePreferenceProvider.get();
  }

  @Override
  public PlaylistPreference playlistPreference() {
    return playlistPreferenceProvider.get();
  }

  @Override
  public ActionBarOwner actionBarOwner() {
    return provideActionBarOwnerProvider.get();
  }

  @Override
  public MemberUtils memberUtils() {
    // Builds a new MemberUtils on every call, with a new TokenUtils from getTokenUtils(). Calling
    // it twice gives two MemberUtils and two TokenUtils that share one PublicApiClient,
    // DaoSession, LoginApiClient and EventBus.
    return new MemberUtils(ApplicationModule_ContextFactory.provideContext(applicationModule), publicApiClientProvider.get(), daoSessionProvider.get(), userLoginDao(), eventBusProvider.get(), getTokenUtils());
  }

  @Override
  public IMarketPresenter marketPresenter() {
    return provideMarketPresenterProvider.get();
  }

  @Override
  public RankingPresenter rankingPresenter() {
    return rankingPresenterProvider.get();
  }

  @Override
  public RankingSpinnerPresenter rankingSpinnerPresenter() {
    return rankingSpinnerPresenterProvider.get();
  }

  @Override
  public HomePresenter homePresenter() {
    return homePresenterProvider.get();
  }

  @Override
  public PlaylistDetailViewModel playlistDetailViewModel() {
    return playlistDetailViewModelProvider.get();
  }

  @Override
  public LoginViewModel loginViewModel() {
    return loginViewModelProvider.get();
  }

  @Override
  public ImportMylistViewModel importMylistViewModel() {
    return importMylistViewModelProvider.get();
  }

  @Override
  public SearchConditionPreference searchConditionPreference() {
    return searchConditionPreferenceProvider.get();
  }

  @Override
  public MusicCacheHelper musicCacheHelper() {
    // Not cached. Each call builds a new helper. Its MusicDao comes from musicDao(), so the helper
    // and that DAO use the one DaoSession it also receives.
    return new MusicCacheHelper(dataPreferenceProvider.get(), daoSessionProvider.get(), musicDao(), ApplicationModule_ContextFactory.provideContext(applicationModule));
  }

  @Override
  public MusicDao musicDao() {
    // A new DAO per call, drawn from the cached DaoSession.
    return ApplicationModule_MusicDaoFactory.provideMusicDao(applicationModule, daoSessionProvider.get());
  }

  @Override
  public PlaylistDao playlistDao() {
    return ApplicationModule_PlaylistDaoFactory.provide(applicationModule, daoSessionProvider.get());
  }

  @Override
  public SearchHistoryDao searchHistoryDao() {
    return ApplicationModule_SearchHistoryDaoFactory.provide(applicationModule, daoSessionProvider.get());
  }

  @Override
  public JobManager mylistImportJobManager() {
    return importJobManagerProvider.get();
  }

  @Override
  public PlayListUtils playListUtils() {
    // A new PlayListUtils per call, sharing the cached PlayListEditApiClient.
    return new PlayListUtils(ApplicationModule_ContextFactory.provideContext(applicationModule), playListEditApiClientProvider.get());
  }

  public OkHttpClient httpClient() {
    // Calls the module each time, the same way httpClientProvider.get() does.
    return ApplicationModule_HttpClientFactory.provideHttpClient(applicationModule);
  }

  public OkHttpClient nicoBusApiHttpClient() {
    // Each call builds a new TokenUtils and asks the module for a client built around it, separate
    // from the one NicoBusApiClient captured.
    return ApplicationModule_NicoBusApiHttpClientFactory.provideNicoBusApiHttpClient(applicationModule, getTokenUtils());
  }

  public UserGadgetApiClient userGadgetApiClient() {
    return userGadgetApiClientProvider.get();
  }

  public EvnoTecApiClient evnoTecApiClient() {
    return evnoTecApiClientProvider.get();
  }

  public String uuid() {
    return uuidProvider.get();
  }

  public OkHttpClient loggingHttpClient() {
    return ApplicationModule_LoggingHttpClientFactory.provideLoggingHttpClient(applicationModule);
  }

  public OkHttpClient recommendApiHttpClient() {
    // Asks the module for a new client around a fresh UserLoginDao on every call, without touching
    // recommendHttpClientProvider.
    return ApplicationModule_RecommendHttpClientFactory.provideRecommendHttpClient(applicationModule, userLoginDao());
  }

  @Override
  public VideoCache videoCache() {
    return videoCacheProvider.get();
  }

  public PlayHistoryDao playHistoryDao() {
    // A new DAO per call over the cached DaoSession, as RecordJob also receives.
    return ApplicationModule_PlayHistoryDaoFactory.providePlayHistoryDao(applicationModule, daoSessionProvider.get());
  }

  @Override
  public void inject(MelroTia target) {
    // Fills the application's fields in place; the returned instance is dropped because the caller
    // already holds it. The other inject methods follow the same pattern.
    injectMelroTia(target);
  }

  @Override
  public void inject(MusicCacheJob target) {
    injectMusicCacheJob(target);
  }

  @Override
  public void inject(VideoFetchJob target) {
    injectVideoFetchJob(target);
  }

  @Override
  public void inject(ThumbnailCacheJob target) {
    injectThumbnailCacheJob(target);
  }

  @Override
  public void inject(MylistImportJob target) {
    injectMylistImportJob(target);
  }

  @Override
  public void inject(MylistJob target) {
    injectMylistJob(target);
  }

  @Override
  public void inject(MusicPlaybackService target) {
    injectMusicPlaybackService(target);
  }

  @Override
  public void inject(LaunchJob target) {
    injectLaunchJob(target);
  }

  @Override
  public void inject(RecordJob target) {
    injectRecordJob(target);
  }

  @Override
  public void inject(WatchEventLogJob target) {
    injectWatchEventLogJob(target);
  }

  public void inject(SearchConditionPreference target) {
  }

  @Override
  public void inject(ThumbnailView target) {
    injectThumbnailView(target);
  }

  @Override
  public void inject(CreatePlaylistDialogFragment target) {
    injectCreatePlaylistDialogFragment(target);
  }

  @Override
  public void inject(LoadMoreTrendsDialogFragment target) {
    injectLoadMoreTrendsDialogFragment(target);
  }

  @Override
  public void inject(LocaleChangedReceiver target) {
    injectLocaleChangedReceiver(target);
  }

  /**
   * Builds a new TokenUtils on every call. Jobs, services and fragments injected here each get
   * their own, while the LoginApiClient and EventBus inside are the component's cached ones.
   */
  private TokenUtils getTokenUtils() {
    return new TokenUtils(ApplicationModule_ContextFactory.provideContext(applicationModule), loginApiClientProvider.get(), userLoginDao(), eventBusProvider.get());
  }

  /**
   * Injecting the application creates LocaleService, LaunchWatchService, VideoStatusService,
   * NotificationChannelManager and MigratePreference if not yet cached. The UserLoginDao is a new
   * one over the shared session.
   */
  private MelroTia injectMelroTia(MelroTia instance) {
    MelroTia_MembersInjector.injectLocaleService(instance, localeServiceProvider.get());
    MelroTia_MembersInjector.injectLaunchWatchService(instance, launchWatchServiceProvider.get());
    MelroTia_MembersInjector.injectVideoStatusService(instance, videoStatusServiceProvider.get());
    MelroTia_MembersInjector.injectNotificationChannelManager(instance, notificationChannelManagerProvider.get());
    MelroTia_MembersInjector.injectUserLoginDao(instance, userLoginDao());
    MelroTia_MembersInjector.injectMigratePreference(instance, migratePreferenceProvider.get());
    return instance;
  }

  /**
   * The no-logging HTTP client is requested only here and has no provider field, so each injected
   * job gets whatever the module returns. Its MusicDao and the one inside musicCacheHelper() are
   * separate DAOs over the same cached session.
   */
  private MusicCacheJob injectMusicCacheJob(MusicCacheJob instance) {
    MusicCacheJob_MembersInjector.injectContext(instance, ApplicationModule_ContextFactory.provideContext(applicationModule));
    MusicCacheJob_MembersInjector.injectCacheJobManager(instance, cacheJobManagerProvider.get());
    MusicCacheJob_MembersInjector.injectMusicApiClient(instance, musicApiClientProvider.get());
    MusicCacheJob_MembersInjector.injectHttpClient(instance, ApplicationModule_NoLoggingHttpClientFactory.provideNoLoggingHttpClient(applicationModule));
    MusicCacheJob_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    MusicCacheJob_MembersInjector.injectMusicDao(instance, ApplicationModule_MusicDaoFactory.provideMusicDao(applicationModule, daoSessionProvider.get()));
    MusicCacheJob_MembersInjector.injectDaoSession(instance, daoSessionProvider.get());
    MusicCacheJob_MembersInjector.injectDataPreference(instance, dataPreferenceProvider.get());
    MusicCacheJob_MembersInjector.injectMusicCacheHelper(instance, musicCacheHelper());
    return instance;
  }

  /**
   * The TokenUtils is new per job. The thumbnail JobManager is the cached one that MylistJob and
   * MylistImportJob also receive.
   */
  private VideoFetchJob injectVideoFetchJob(VideoFetchJob instance) {
    VideoFetchJob_MembersInjector.injectContext(instance, ApplicationModule_ContextFactory.provideContext(applicationModule));
    VideoFetchJob_MembersInjector.injectCachedGadgetApiClient(instance, cachedGadgetApiClientProvider.get());
    VideoFetchJob_MembersInjector.injectVideoCache(instance, videoCacheProvider.get());
    VideoFetchJob_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    VideoFetchJob_MembersInjector.injectTokenUtils(instance, getTokenUtils());
    VideoFetchJob_MembersInjector.injectNicosid(instance, nicosidProvider.get());
    VideoFetchJob_MembersInjector.injectThumbnailCacheJobManager(instance, thumbnailCacheJobManagerProvider.get());
    return instance;
  }

  /**
   * Receives the same cached Picasso that ThumbnailView gets.
   */
  private ThumbnailCacheJob injectThumbnailCacheJob(ThumbnailCacheJob instance) {
    ThumbnailCacheJob_MembersInjector.injectPicasso(instance, picassoProvider.get());
    ThumbnailCacheJob_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    return instance;
  }

  /**
   * memberUtils() builds a TokenUtils internally and getTokenUtils() builds another, so the job's
   * own TokenUtils and the one inside its MemberUtils are different objects over the same
   * LoginApiClient.
   */
  private MylistImportJob injectMylistImportJob(MylistImportJob instance) {
    MylistImportJob_MembersInjector.injectCachedGadgetApiClient(instance, cachedGadgetApiClientProvider.get());
    MylistImportJob_MembersInjector.injectDaoSession(instance, daoSessionProvider.get());
    MylistImportJob_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    MylistImportJob_MembersInjector.injectGson(instance, gsonProvider.get());
    MylistImportJob_MembersInjector.injectNicosid(instance, nicosidProvider.get());
    MylistImportJob_MembersInjector.injectThumbnailCacheJobManager(instance, thumbnailCacheJobManagerProvider.get());
    MylistImportJob_MembersInjector.injectContext(instance, ApplicationModule_ContextFactory.provideContext(applicationModule));
    MylistImportJob_MembersInjector.injectMylistImportNotificationManager(instance, mylistImportNotificationManagerProvider.get());
    MylistImportJob_MembersInjector.injectMemberUtils(instance, memberUtils());
    MylistImportJob_MembersInjector.injectTokenUtils(instance, getTokenUtils());
    return instance;
  }

  /**
   * Same inputs as MylistImportJob, except it receives the cached mylist JobManager rather than
   * the import notification manager. MemberUtils and TokenUtils are again two fresh, separate
   * objects.
   */
  private MylistJob injectMylistJob(MylistJob instance) {
    MylistJob_MembersInjector.injectCachedGadgetApiClient(instance, cachedGadgetApiClientProvider.get());
    MylistJob_MembersInjector.injectDaoSession(instance, daoSessionProvider.get());
    MylistJob_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    MylistJob_MembersInjector.injectGson(instance, gsonProvider.get());
    MylistJob_MembersInjector.injectNicosid(instance, nicosidProvider.get());
    MylistJob_MembersInjector.injectThumbnailCacheJobManager(instance, thumbnailCacheJobManagerProvider.get());
    MylistJob_MembersInjector.injectMylistJobManager(instance, mylistJobManagerProvider.get());
    MylistJob_MembersInjector.injectContext(instance, ApplicationModule_ContextFactory.provideContext(applicationModule));
    MylistJob_MembersInjector.injectMemberUtils(instance, memberUtils());
    MylistJob_MembersInjector.injectTokenUtils(instance, getTokenUtils());
    return instance;
  }

  /**
   * The first injection creates much of the graph: MusicApiClient with its clients,
   * WatchEventLogService, NetworkManager and the record and video-fetch job managers. The HTTP
   * client, TokenUtils and MusicCacheHelper are new per injection; the rest are cached.
   */
  private MusicPlaybackService injectMusicPlaybackService(MusicPlaybackService instance) {
    MusicPlaybackService_MembersInjector.injectCacheJobManager(instance, cacheJobManagerProvider.get());
    MusicPlaybackService_MembersInjector.injectDaoSession(instance, daoSessionProvider.get());
    MusicPlaybackService_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    MusicPlaybackService_MembersInjector.injectTokenUtils(instance, getTokenUtils());
    MusicPlaybackService_MembersInjector.injectNicosid(instance, nicosidProvider.get());
    MusicPlaybackService_MembersInjector.injectCachedGadgetApiClient(instance, cachedGadgetApiClientProvider.get());
    MusicPlaybackService_MembersInjector.injectHttpClient(instance, ApplicationModule_HttpClientFactory.provideHttpClient(applicationModule));
    MusicPlaybackService_MembersInjector.injectMusicApiClient(instance, musicApiClientProvider.get());
    MusicPlaybackService_MembersInjector.injectNetworkManager(instance, networkManagerProvider.get());
    MusicPlaybackService_MembersInjector.injectMelroTiaApiClient(instance, melroTiaApiClientProvider.get());
    MusicPlaybackService_MembersInjector.injectRecordJobManager(instance, recordJobManagerProvider.get());
    MusicPlaybackService_MembersInjector.injectVideoCache(instance, videoCacheProvider.get());
    MusicPlaybackService_MembersInjector.injectVideoFetchJobManager(instance, videoFetchJobManagerProvider.get());
    MusicPlaybackService_MembersInjector.injectVideoStatusService(instance, videoStatusServiceProvider.get());
    MusicPlaybackService_MembersInjector.injectWatchEventLogService(instance, watchEventLogServiceProvider.get());
    MusicPlaybackService_MembersInjector.injectMusicCacheHelper(instance, musicCacheHelper());
    return instance;
  }

  /**
   * The CachedGadgetApiClient, Nicosid and EventBus are shared; the TokenUtils is new for each
   * job.
   */
  private LaunchJob injectLaunchJob(LaunchJob instance) {
    LaunchJob_MembersInjector.injectCachedGadgetApiClient(instance, cachedGadgetApiClientProvider.get());
    LaunchJob_MembersInjector.injectTokenUtils(instance, getTokenUtils());
    LaunchJob_MembersInjector.injectNicosid(instance, nicosidProvider.get());
    LaunchJob_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    return instance;
  }

  /**
   * Receives the FlApiClient-specific Gson to match the FlApiClient it also gets. Both DAOs are
   * new objects over the shared session.
   */
  private RecordJob injectRecordJob(RecordJob instance) {
    RecordJob_MembersInjector.injectFlApiClient(instance, flApiClientProvider.get());
    RecordJob_MembersInjector.injectPlayHistoryDao(instance, ApplicationModule_PlayHistoryDaoFactory.providePlayHistoryDao(applicationModule, daoSessionProvider.get()));
    RecordJob_MembersInjector.injectUserLoginDao(instance, ApplicationModule_UserLoginDaoFactory.provide(applicationModule, daoSessionProvider.get()));
    RecordJob_MembersInjector.injectGson(instance, gsonForFlApiClientProvider.get());
    RecordJob_MembersInjector.injectNicosid(instance, nicosidProvider.get());
    return instance;
  }

  /**
   * The MusicApiClient injected here is the same cached instance WatchEventLogService was built
   * from, because both come from musicApiClientProvider.
   */
  private WatchEventLogJob injectWatchEventLogJob(WatchEventLogJob instance) {
    WatchEventLogJob_MembersInjector.injectMusicApiClient(instance, musicApiClientProvider.get());
    WatchEventLogJob_MembersInjector.injectWatchEventLogService(instance, watchEventLogServiceProvider.get());
    WatchEventLogJob_MembersInjector.injectContext(instance, ApplicationModule_ContextFactory.provideContext(applicationModule));
    return instance;
  }

  private ThumbnailView injectThumbnailView(ThumbnailView instance) {
    ThumbnailView_MembersInjector.injectPicasso(instance, picassoProvider.get());
    return instance;
  }

  /**
   * PlaylistDao and UserLoginDao are built fresh over the same DaoSession the fragment also
   * receives directly, so all three see one session.
   */
  private CreatePlaylistDialogFragment injectCreatePlaylistDialogFragment(
      CreatePlaylistDialogFragment instance) {
    CreatePlaylistDialogFragment_MembersInjector.injectPlaylistDao(instance, ApplicationModule_PlaylistDaoFactory.provide(applicationModule, daoSessionProvider.get()));
    CreatePlaylistDialogFragment_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    CreatePlaylistDialogFragment_MembersInjector.injectNicosid(instance, nicosidProvider.get());
    CreatePlaylistDialogFragment_MembersInjector.injectUserLoginDao(instance, ApplicationModule_UserLoginDaoFactory.provide(applicationModule, daoSessionProvider.get()));
    CreatePlaylistDialogFragment_MembersInjector.injectDaoSession(instance, daoSessionProvider.get());
    CreatePlaylistDialogFragment_MembersInjector.injectCachedGadgetApiClient(instance, cachedGadgetApiClientProvider.get());
    CreatePlaylistDialogFragment_MembersInjector.injectTokenUtils(instance, getTokenUtils());
    return instance;
  }

  private LoadMoreTrendsDialogFragment injectLoadMoreTrendsDialogFragment(
      LoadMoreTrendsDialogFragment instance) {
    LoadMoreTrendsDialogFragment_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    return instance;
  }

  /**
   * Shares the cached NotificationChannelManager that injectMelroTia gives the application.
   */
  private LocaleChangedReceiver injectLocaleChangedReceiver(LocaleChangedReceiver instance) {
    LocaleChangedReceiver_MembersInjector.injectNotificationChannelManager(instance, notificationChannelManagerProvider.get());
    return instance;
  }

  /**
   * Collects up to three modules before building. Any module not set is replaced by a default
   * instance in build().
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private ActionBarOwner.ActionBarModule actionBarModule;

    private MarketModule marketModule;

    private Builder() {
    }

    /**
     * Can be called more than once. Each call yields a new component with its own caches, while
     * any modules set on this builder are reused across those components.
     */
    public AppComponent build() {
      if (applicationModule == null) {
        this.applicationModule = new ApplicationModule();
      }
      if (actionBarModule == null) {
        this.actionBarModule = new ActionBarOwner.ActionBarModule();
      }
      if (marketModule == null) {
        this.marketModule = new MarketModule();
      }
      return new DaggerAppComponent(applicationModule, actionBarModule, marketModule);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // checkNotNull throws NullPointerException right away, so a null can never reach build(),
      // where it would otherwise be replaced by a default module without notice. The same holds
      // for the other two setters.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder actionBarModule(ActionBarOwner.ActionBarModule actionBarModule) {
      this.actionBarModule = Preconditions.checkNotNull(actionBarModule);
      return this;
    }

    public Builder marketModule(MarketModule marketModule) {
      this.marketModule = Preconditions.checkNotNull(marketModule);
      return this;
    }
  }
}
