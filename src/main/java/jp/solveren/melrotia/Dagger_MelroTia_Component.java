/*
 * Builds the app's object graph with Dagger. The constructor stores the two modules from the
 * Builder, then fills every provider and members-injector field in dependency order, handing each
 * factory the providers it needs. No provided object exists yet at that point: each is made the
 * first time an accessor calls get() or an inject method runs. Providers wrapped in ScopedProvider
 * then return that same instance for the life of this component. Accessors hand out instances, and
 * inject methods fill the fields of objects made elsewhere, such as jobs, the application, the
 * playback service and a view.
 */
package jp.solveren.melrotia;

import android.content.Context;

import com.google.gson.Gson;
import com.path.android.jobqueue.JobManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

import jp.solveren.melrotia.api.MusicApiClient;
import jp.solveren.melrotia.api.MusicApiClient$$Factory;
import jp.solveren.melrotia.api.flapi.FlApiClient;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient$$Factory;
import jp.solveren.melrotia.api.gadget.GadgetApiClient;
import jp.solveren.melrotia.api.gadget.UserGadgetApiClient;
import jp.solveren.melrotia.api.login.LoginApiClient;
import jp.solveren.melrotia.api.melrotia.MelroTiaApiClient;
import jp.solveren.melrotia.api.search.SearchApiClient;
import jp.solveren.melrotia.api.search.SuggestionApiClient;
import jp.solveren.melrotia.di.module.ApplicationModule;
import jp.solveren.melrotia.di.module.ApplicationModule$$ApplicationFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$CacheJobManagerFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$ContextFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$DaoMasterFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$DaoSessionFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$DataPreferenceFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$EventBusFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$FlApiClientEndpointFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$FlApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$GadgetApiClientEndpointFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$GadgetApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$GsonFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$GsonForFlApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$GsonForSearchApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$HttpClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$ImportJobManagerFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$LaunchWatchServiceFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$LaunchWatcherJobManagerFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$LogLevelFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$LoginApiClientEndpointFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$LoginApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$LoginPreferenceFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$MusicDaoFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$MelroTiaApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$MelrotiaApiClientEndpointFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$NicosidPreferenceFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$NoRedirectHttpClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$OpenHelperFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$PicassoFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$PlayHistoryDaoFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$PlayListDaoFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$RecordJobManagerFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$SearchApiClientEndpointFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$SearchApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$SearchHistoryDaoFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$SuggestionApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$SuggestionApiClinentEndpointFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$ThumbnailCacheJobManagerFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$UpdatePreferenceFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$UserGadgetApiClientFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$UserLoginDaoFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$UuidFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$UuidPreferenceFactory;
import jp.solveren.melrotia.di.module.ApplicationModule$$VideoFetchJobManagerFactory;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.flow.ActionBarOwner$ActionBarModule$$ProvideActionBarOwnerFactory;
import jp.solveren.melrotia.job.LaunchJob;
import jp.solveren.melrotia.job.LaunchJob$$MembersInjector;
import jp.solveren.melrotia.job.MusicCacheJob;
import jp.solveren.melrotia.job.MusicCacheJob$$MembersInjector;
import jp.solveren.melrotia.job.MyListImportJob;
import jp.solveren.melrotia.job.MyListImportJob$$MembersInjector;
import jp.solveren.melrotia.job.RecordJob;
import jp.solveren.melrotia.job.RecordJob$$MembersInjector;
import jp.solveren.melrotia.job.ThumbnailCacheJob;
import jp.solveren.melrotia.job.ThumbnailCacheJob$$MembersInjector;
import jp.solveren.melrotia.job.VideoFetchJob;
import jp.solveren.melrotia.job.VideoFetchJob$$MembersInjector;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid$$Factory;
import jp.solveren.melrotia.model.cache.DiscoverLinkCache;
import jp.solveren.melrotia.model.cache.DiscoverLinkCache$$Factory;
import jp.solveren.melrotia.model.cache.SearchResultCache;
import jp.solveren.melrotia.model.cache.SearchResultCache$$Factory;
import jp.solveren.melrotia.model.cache.SuggestionCache;
import jp.solveren.melrotia.model.cache.SuggestionCache$$Factory;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.cache.VideoCache$$Factory;
import jp.solveren.melrotia.model.local.DaoMaster;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.local.PlayHistoryDao;
import jp.solveren.melrotia.model.local.PlayListDao;
import jp.solveren.melrotia.model.local.SearchHistoryDao;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.model.preference.DataPreference;
import jp.solveren.melrotia.model.preference.LoginPreference;
import jp.solveren.melrotia.model.preference.NicosidPreference;
import jp.solveren.melrotia.model.preference.UpdatePreference;
import jp.solveren.melrotia.model.preference.UuidPreference;
import jp.solveren.melrotia.presenter.AddToPlayListPopupPresenter;
import jp.solveren.melrotia.presenter.AddToPlayListPopupPresenter$$Factory;
import jp.solveren.melrotia.presenter.CreatePlayListPopupPresenter;
import jp.solveren.melrotia.presenter.CreatePlayListPopupPresenter$$Factory;
import jp.solveren.melrotia.presenter.RankingPresenter;
import jp.solveren.melrotia.presenter.RankingPresenter$$Factory;
import jp.solveren.melrotia.presenter.RankingResultPresenter;
import jp.solveren.melrotia.presenter.RankingResultPresenter$$Factory;
import jp.solveren.melrotia.presenter.RankingSpinnerPresenter;
import jp.solveren.melrotia.presenter.RankingSpinnerPresenter$$Factory;
import jp.solveren.melrotia.presenter.notification.MyListImportNotificationManager;
import jp.solveren.melrotia.presenter.notification.MyListImportNotificationManager$$Factory;
import jp.solveren.melrotia.service.LaunchWatchService;
import jp.solveren.melrotia.service.MusicPlaybackService;
import jp.solveren.melrotia.service.MusicPlaybackService$$MembersInjector;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.service.VideoStatusService$$Factory;
import jp.solveren.melrotia.util.NetworkManager;
import jp.solveren.melrotia.util.NetworkManager$$Factory;
import jp.solveren.melrotia.view.customview.ThumbnailView;
import jp.solveren.melrotia.view.customview.ThumbnailView$$MembersInjector;
import jp.solveren.melrotia.viewmodel.ImportMyListViewModel;
import jp.solveren.melrotia.viewmodel.ImportMyListViewModel$$Factory;
import jp.solveren.melrotia.viewmodel.LoginViewModel;
import jp.solveren.melrotia.viewmodel.LoginViewModel$$Factory;
import jp.solveren.melrotia.viewmodel.PlayListDetailViewModel;
import jp.solveren.melrotia.viewmodel.PlayListDetailViewModel$$Factory;

import retrofit.RestAdapter;

/**
 * Component built from ApplicationModule and ActionBarModule. It holds one provider or members
 * injector per dependency and exposes them through the MelroTia.Component accessors and inject
 * methods. Obtain it through builder() or create().
 */
public final class Dagger_MelroTia_Component implements MelroTia.Component {
  /**
   * Scoped, so every consumer shares one Context. The preference, open-helper, cache-job,
   * video-fetch-job, notification, Picasso and network factories all capture this provider.
   */
  private Provider<Context> contextProvider;
  /**
   * The four cache providers below are scoped, so, for example, the VideoCache seen by the cached
   * gadget client, the ranking presenter, VideoFetchJob and MusicPlaybackService is one shared
   * object.
   */
  private Provider<DiscoverLinkCache> discoverLinkCacheProvider;
  private Provider<SearchResultCache> searchResultCacheProvider;
  private Provider<SuggestionCache> suggestionCacheProvider;
  private Provider<VideoCache> videoCacheProvider;
  private Provider<Gson> gsonProvider;
  /**
   * Six endpoint fields and uuidProvider share the type Provider<String>. Passing the wrong one to
   * a factory still compiles but gives a client the wrong base address.
   */
  private Provider<String> melrotiaApiClientEndpointProvider;
  private Provider<RestAdapter.LogLevel> logLevelProvider;
  private Provider<MelroTiaApiClient> melroTiaApiClientProvider;
  private Provider<NicosidPreference> nicosidPreferenceProvider;
  /**
   * Read by the gadget client, the login client, MyListImportJob and RecordJob, so all of them see
   * the same Nicosid instance.
   */
  private Provider<Nicosid> nicosidProvider;
  private Provider<String> gadgetApiClientEndpointProvider;
  private Provider<GadgetApiClient> gadgetApiClientProvider;
  private Provider<EventBus> eventBusProvider;
  private Provider<VideoStatusService> videoStatusServiceProvider;
  private Provider<UpdatePreference> updatePreferenceProvider;
  private Provider<UserGadgetApiClient> userGadgetApiClientProvider;
  private Provider<CachedGadgetApiClient> cachedGadgetApiClientProvider;
  /**
   * There are three separate Gson providers: the general one, this one used only by the search
   * client, and gsonForFlApiClientProvider used by the FL client and RecordJob. The suggestion
   * client uses the general one.
   */
  private Provider<Gson> gsonForSearchApiClientProvider;
  private Provider<String> searchApiClientEndpointProvider;
  private Provider<SearchApiClient> searchApiClientProvider;
  private Provider<String> suggestionApiClinentEndpointProvider;
  private Provider<SuggestionApiClient> suggestionApiClientProvider;
  private Provider<String> loginApiClientEndpointProvider;
  private Provider<LoginApiClient> loginApiClientProvider;
  private Provider<Gson> gsonForFlApiClientProvider;
  private Provider<String> flApiClientEndpointProvider;
  private Provider<FlApiClient> flApiClientProvider;
  /**
   * The open helper, master and session form a chain; each is scoped, so the database is opened
   * once per component.
   */
  private Provider<DaoMaster.OpenHelper> openHelperProvider;
  private Provider<DaoMaster> daoMasterProvider;
  private Provider<DaoSession> daoSessionProvider;
  /**
   * The five DAO providers are not scoped: each get() goes back to the factory with the shared
   * DaoSession instead of returning a held result.
   */
  private Provider<PlayListDao> playListDaoProvider;
  private Provider<MusicDao> musicDaoProvider;
  private Provider<PlayHistoryDao> playHistoryDaoProvider;
  private Provider<UserLoginDao> userLoginDaoProvider;
  private Provider<SearchHistoryDao> searchHistoryDaoProvider;
  private Provider<UuidPreference> uuidPreferenceProvider;
  private Provider<String> uuidProvider;
  private Provider<LoginPreference> loginPreferenceProvider;
  private Provider<DataPreference> dataPreferenceProvider;
  private Provider<ActionBarOwner> provideActionBarOwnerProvider;
  /**
   * Not scoped, unlike most presenters here; each get() asks the factory again.
   */
  private Provider<RankingResultPresenter> rankingResultPresenterProvider;
  private Provider<MelroTia> applicationProvider;
  /**
   * Six JobManager providers (video fetch, launch watcher, import, cache, thumbnail cache, record)
   * differ only by field. Passing the wrong one to a factory or injector compiles, but sends jobs
   * to the wrong queue.
   */
  private Provider<JobManager> videoFetchJobManagerProvider;
  private Provider<CreatePlayListPopupPresenter> createPlayListPopupPresenterProvider;
  private Provider<AddToPlayListPopupPresenter> addToPlayListPopupPresenterProvider;
  private Provider<RankingPresenter> rankingPresenterProvider;
  private Provider<RankingSpinnerPresenter> rankingSpinnerPresenterProvider;
  private Provider<PlayListDetailViewModel> playListDetailViewModelProvider;
  private Provider<LoginViewModel> loginViewModelProvider;
  private Provider<ImportMyListViewModel> importMyListViewModelProvider;
  private Provider<JobManager> launchWatcherJobManagerProvider;
  private Provider<LaunchWatchService> launchWatchServiceProvider;
  private Provider<MyListImportNotificationManager> myListImportNotificationManagerProvider;
  private Provider<JobManager> importJobManagerProvider;
  private Provider<Picasso> picassoProvider;
  /**
   * MembersInjector fields fill fields of objects this component does not construct; each inject
   * method below delegates to one of them.
   */
  private MembersInjector<MelroTia> melroTiaMembersInjector;
  private Provider<JobManager> cacheJobManagerProvider;
  /**
   * Two OkHttpClient providers exist. The music API client gets this no-redirect one;
   * MusicCacheJob and MusicPlaybackService get httpClientProvider. Neither is scoped.
   */
  private Provider<OkHttpClient> noRedirectHttpClientProvider;
  private Provider<MusicApiClient> musicApiClientProvider;
  private Provider<OkHttpClient> httpClientProvider;
  private MembersInjector<MusicCacheJob> musicCacheJobMembersInjector;
  private Provider<JobManager> thumbnailCacheJobManagerProvider;
  private MembersInjector<VideoFetchJob> videoFetchJobMembersInjector;
  private MembersInjector<ThumbnailCacheJob> thumbnailCacheJobMembersInjector;
  private MembersInjector<MyListImportJob> myListImportJobMembersInjector;
  private Provider<JobManager> recordJobManagerProvider;
  private Provider<NetworkManager> networkManagerProvider;
  private MembersInjector<MusicPlaybackService> musicPlaybackServiceMembersInjector;
  private MembersInjector<LaunchJob> launchJobMembersInjector;
  private MembersInjector<RecordJob> recordJobMembersInjector;
  private MembersInjector<ThumbnailView> thumbnailViewMembersInjector;

  /**
   * Both modules are final and must be set before initialize() runs, because every module-backed
   * factory captures the module reference when it is created.
   */
  private final ApplicationModule applicationModule;

  private final ActionBarOwner.ActionBarModule actionBarModule;

  /**
   * The module fields must be assigned before initialize(), and initialize1() must follow
   * initialize(), because initialize1() reads picassoProvider, which initialize() assigns.
   */
  private Dagger_MelroTia_Component(Builder builder) {
    // Only checked when assertions are enabled; build() always passes the live Builder.
    assert builder != null;
    this.applicationModule = builder.applicationModule;
    this.actionBarModule = builder.actionBarModule;
    initialize();
    initialize1();
  }

  /**
   * Returns an empty Builder; modules left unset are filled with default instances by build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build() with neither module set, so both modules are default-constructed.
   */
  public static MelroTia.Component create() {
    return builder().build();
  }

  /**
   * Each factory captures the provider objects passed to it at create time, so a field must be
   * assigned before any later statement passes it. For example, contextProvider is set first
   * because nicosidPreferenceProvider, updatePreferenceProvider and openHelperProvider all receive
   * it; moving one of those above it would hand the factory a null.
   */
  private void initialize() {

    this.contextProvider =
        ScopedProvider.create(ApplicationModule$$ContextFactory.create(applicationModule));

    // No-op members injectors mean the caches get no field injection after construction; only the
    // factory's own construction applies.
    this.discoverLinkCacheProvider =
        ScopedProvider.create(DiscoverLinkCache$$Factory.create(MembersInjectors.noOp()));

    this.searchResultCacheProvider =
        ScopedProvider.create(SearchResultCache$$Factory.create(MembersInjectors.noOp()));

    this.suggestionCacheProvider =
        ScopedProvider.create(SuggestionCache$$Factory.create(MembersInjectors.noOp()));

    this.videoCacheProvider =
        ScopedProvider.create(VideoCache$$Factory.create(MembersInjectors.noOp()));

    this.gsonProvider =
        ScopedProvider.create(ApplicationModule$$GsonFactory.create(applicationModule));

    this.melrotiaApiClientEndpointProvider =
        ScopedProvider.create(
            ApplicationModule$$MelrotiaApiClientEndpointFactory.create(applicationModule));

    this.logLevelProvider =
        ScopedProvider.create(ApplicationModule$$LogLevelFactory.create(applicationModule));

    // Combines the general Gson, its endpoint and the shared log level, so all three providers
    // must already be assigned. The log level provider is reused by every Retrofit-style client
    // below.
    this.melroTiaApiClientProvider =
        ScopedProvider.create(
            ApplicationModule$$MelroTiaApiClientFactory.create(
                applicationModule,
                gsonProvider,
                melrotiaApiClientEndpointProvider,
                logLevelProvider));

    this.nicosidPreferenceProvider =
        ScopedProvider.create(
            ApplicationModule$$NicosidPreferenceFactory.create(
                applicationModule, contextProvider));

    // Built from the Nicosid preference, which must be assigned first at the statement above.
    this.nicosidProvider =
        ScopedProvider.create(Nicosid$$Factory.create(nicosidPreferenceProvider));

    this.gadgetApiClientEndpointProvider =
        ScopedProvider.create(
            ApplicationModule$$GadgetApiClientEndpointFactory.create(applicationModule));

    // Needs nicosidProvider, so it must follow that assignment. Unlike the user gadget client
    // below, it takes a Nicosid.
    this.gadgetApiClientProvider =
        ScopedProvider.create(
            ApplicationModule$$GadgetApiClientFactory.create(
                applicationModule,
                gsonProvider,
                nicosidProvider,
                gadgetApiClientEndpointProvider,
                logLevelProvider));

    this.eventBusProvider =
        ScopedProvider.create(ApplicationModule$$EventBusFactory.create(applicationModule));

    // Scoped, so the cached gadget client, the ranking presenter, the application and the playback
    // service all observe the same VideoStatusService.
    this.videoStatusServiceProvider =
        ScopedProvider.create(
            VideoStatusService$$Factory.create(contextProvider, eventBusProvider, gsonProvider));

    this.updatePreferenceProvider =
        ScopedProvider.create(
            ApplicationModule$$UpdatePreferenceFactory.create(
                applicationModule, contextProvider));

    // Shares the gadget endpoint provider with gadgetApiClientProvider but receives no Nicosid.
    this.userGadgetApiClientProvider =
        ScopedProvider.create(
            ApplicationModule$$UserGadgetApiClientFactory.create(
                applicationModule,
                gsonProvider,
                gadgetApiClientEndpointProvider,
                logLevelProvider));

    // Takes seven providers, all assigned above, including both gadget clients. It is the gadget
    // client handed to the ranking presenter and to the VideoFetchJob, MyListImportJob, LaunchJob
    // and MusicPlaybackService injectors.
    this.cachedGadgetApiClientProvider =
        ScopedProvider.create(
            CachedGadgetApiClient$$Factory.create(
                eventBusProvider,
                gadgetApiClientProvider,
                gsonProvider,
                videoCacheProvider,
                videoStatusServiceProvider,
                updatePreferenceProvider,
                userGadgetApiClientProvider));

    this.gsonForSearchApiClientProvider =
        ScopedProvider.create(
            ApplicationModule$$GsonForSearchApiClientFactory.create(applicationModule));

    this.searchApiClientEndpointProvider =
        ScopedProvider.create(
            ApplicationModule$$SearchApiClientEndpointFactory.create(applicationModule));

    // Uses the search-specific Gson rather than the general one, so changes to the general Gson do
    // not affect search parsing.
    this.searchApiClientProvider =
        ScopedProvider.create(
            ApplicationModule$$SearchApiClientFactory.create(
                applicationModule,
                gsonForSearchApiClientProvider,
                searchApiClientEndpointProvider,
                logLevelProvider));

    // Field and factory names are spelled as they stand; renaming one requires renaming the other.
    this.suggestionApiClinentEndpointProvider =
        ScopedProvider.create(
            ApplicationModule$$SuggestionApiClinentEndpointFactory.create(
                applicationModule));

    // Uses the general Gson, not the search one, together with its own endpoint.
    this.suggestionApiClientProvider =
        ScopedProvider.create(
            ApplicationModule$$SuggestionApiClientFactory.create(
                applicationModule,
                gsonProvider,
                suggestionApiClinentEndpointProvider,
                logLevelProvider));

    this.loginApiClientEndpointProvider =
        ScopedProvider.create(
            ApplicationModule$$LoginApiClientEndpointFactory.create(applicationModule));

    // Gets no Gson provider, only the Nicosid, its endpoint and the log level.
    this.loginApiClientProvider =
        ScopedProvider.create(
            ApplicationModule$$LoginApiClientFactory.create(
                applicationModule,
                nicosidProvider,
                loginApiClientEndpointProvider,
                logLevelProvider));

    this.gsonForFlApiClientProvider =
        ScopedProvider.create(
            ApplicationModule$$GsonForFlApiClientFactory.create(applicationModule));

    this.flApiClientEndpointProvider =
        ScopedProvider.create(
            ApplicationModule$$FlApiClientEndpointFactory.create(applicationModule));

    // Uses gsonForFlApiClientProvider; RecordJob receives that same Gson provider along with this
    // client.
    this.flApiClientProvider =
        ScopedProvider.create(
            ApplicationModule$$FlApiClientFactory.create(
                applicationModule,
                gsonForFlApiClientProvider,
                flApiClientEndpointProvider,
                logLevelProvider));

    // The first daoSession() call creates the open helper from the Context, then the DaoMaster,
    // then the session. All three are then held, so later calls reuse the same session.
    this.openHelperProvider =
        ScopedProvider.create(
            ApplicationModule$$OpenHelperFactory.create(applicationModule, contextProvider));

    this.daoMasterProvider =
        ScopedProvider.create(
            ApplicationModule$$DaoMasterFactory.create(applicationModule, openHelperProvider));

    this.daoSessionProvider =
        ScopedProvider.create(
            ApplicationModule$$DaoSessionFactory.create(applicationModule, daoMasterProvider));

    // These DAO factories are plain, so each get() calls the module again with the held
    // DaoSession.
    this.playListDaoProvider =
        ApplicationModule$$PlayListDaoFactory.create(applicationModule, daoSessionProvider);

    this.musicDaoProvider =
        ApplicationModule$$MusicDaoFactory.create(applicationModule, daoSessionProvider);

    this.playHistoryDaoProvider =
        ApplicationModule$$PlayHistoryDaoFactory.create(
            applicationModule, daoSessionProvider);

    this.userLoginDaoProvider =
        ApplicationModule$$UserLoginDaoFactory.create(applicationModule, daoSessionProvider);

    this.searchHistoryDaoProvider =
        ApplicationModule$$SearchHistoryDaoFactory.create(
            applicationModule, daoSessionProvider);

    this.uuidPreferenceProvider =
        ScopedProvider.create(
            ApplicationModule$$UuidPreferenceFactory.create(
                applicationModule, contextProvider));

    // The UUID string is derived from UuidPreference and held once; the music API client receives
    // it.
    this.uuidProvider =
        ScopedProvider.create(
            ApplicationModule$$UuidFactory.create(applicationModule, uuidPreferenceProvider));

    this.loginPreferenceProvider =
        ScopedProvider.create(
            ApplicationModule$$LoginPreferenceFactory.create(
                applicationModule, contextProvider));

    this.dataPreferenceProvider =
        ScopedProvider.create(
            ApplicationModule$$DataPreferenceFactory.create(
                applicationModule, contextProvider));

    // The only place actionBarModule is used. The owner is scoped, and it is shared by the ranking
    // presenter and the spinner presenter.
    this.provideActionBarOwnerProvider =
        ScopedProvider.create(
            ActionBarOwner$ActionBarModule$$ProvideActionBarOwnerFactory.create(
                actionBarModule));

    // Unscoped and backed only by a no-op members injector; RankingPresenter's factory receives
    // this provider.
    this.rankingResultPresenterProvider =
        RankingResultPresenter$$Factory.create(MembersInjectors.noOp());

    // The MelroTia instance from the module is the sole input of all six JobManager factories.
    this.applicationProvider =
        ScopedProvider.create(
            ApplicationModule$$ApplicationFactory.create(applicationModule));

    // Feeds both playlist popup presenters and the playback service injector, so jobs queued from
    // those places share one manager.
    this.videoFetchJobManagerProvider =
        ScopedProvider.create(
            ApplicationModule$$VideoFetchJobManagerFactory.create(
                applicationModule, applicationProvider));

    // Unscoped. It must be assigned before addToPlayListPopupPresenterProvider, which receives it
    // as a dependency.
    this.createPlayListPopupPresenterProvider =
        CreatePlayListPopupPresenter$$Factory.create(
            MembersInjectors.noOp(),
            daoSessionProvider,
            eventBusProvider,
            videoFetchJobManagerProvider);

    this.addToPlayListPopupPresenterProvider =
        AddToPlayListPopupPresenter$$Factory.create(
            MembersInjectors.noOp(),
            createPlayListPopupPresenterProvider,
            playListDaoProvider,
            musicDaoProvider,
            videoFetchJobManagerProvider,
            eventBusProvider);

    // Scoped and takes ten providers. The spinner presenter below receives this provider, so it
    // must be assigned first.
    this.rankingPresenterProvider =
        ScopedProvider.create(
            RankingPresenter$$Factory.create(
                MembersInjectors.noOp(),
                contextProvider,
                provideActionBarOwnerProvider,
                playListDaoProvider,
                melroTiaApiClientProvider,
                cachedGadgetApiClientProvider,
                videoCacheProvider,
                videoStatusServiceProvider,
                rankingResultPresenterProvider,
                addToPlayListPopupPresenterProvider,
                eventBusProvider));

    // Because both providers are scoped, the spinner presenter and rankingPresenter() refer to the
    // same RankingPresenter instance.
    this.rankingSpinnerPresenterProvider =
        ScopedProvider.create(
            RankingSpinnerPresenter$$Factory.create(
                MembersInjectors.noOp(),
                provideActionBarOwnerProvider,
                discoverLinkCacheProvider,
                melroTiaApiClientProvider,
                rankingPresenterProvider));

    // The three view-model factories take no dependencies; scoping makes each a single shared
    // instance.
    this.playListDetailViewModelProvider =
        ScopedProvider.create(PlayListDetailViewModel$$Factory.create());

    this.loginViewModelProvider = ScopedProvider.create(LoginViewModel$$Factory.create());

    this.importMyListViewModelProvider = ScopedProvider.create(ImportMyListViewModel$$Factory.create());

    this.launchWatcherJobManagerProvider =
        ScopedProvider.create(
            ApplicationModule$$LaunchWatcherJobManagerFactory.create(
                applicationModule, applicationProvider));

    // Built from the event bus and its own launch-watcher JobManager. The MelroTia injector
    // captures this provider, so it must be assigned before that injector.
    this.launchWatchServiceProvider =
        ScopedProvider.create(
            ApplicationModule$$LaunchWatchServiceFactory.create(
                applicationModule, eventBusProvider, launchWatcherJobManagerProvider));

    // Only MyListImportJob's injector and the myListImportNotificationManager() accessor use this
    // provider.
    this.myListImportNotificationManagerProvider =
        ScopedProvider.create(MyListImportNotificationManager$$Factory.create(contextProvider));

    // Exposed through myListImportJobManager(); the accessor's name differs from this field's.
    this.importJobManagerProvider =
        ScopedProvider.create(
            ApplicationModule$$ImportJobManagerFactory.create(
                applicationModule, applicationProvider));

    // Scoped Picasso shared by ThumbnailCacheJob and ThumbnailView, the latter wired in
    // initialize1().
    this.picassoProvider =
        ScopedProvider.create(
            ApplicationModule$$PicassoFactory.create(applicationModule, contextProvider));

    // MembersInjectors.noOp() stands in for the supertype's injector, so only the fields listed
    // here are filled. For MelroTia that is the launch watch service and VideoStatusService.
    this.melroTiaMembersInjector =
        MelroTia$$MembersInjector.create(
            MembersInjectors.noOp(), launchWatchServiceProvider, videoStatusServiceProvider);

    // Used by MusicCacheJob and MusicPlaybackService, so both enqueue into one manager.
    this.cacheJobManagerProvider =
        ScopedProvider.create(
            ApplicationModule$$CacheJobManagerFactory.create(
                applicationModule, applicationProvider));

    // Unscoped: each get() calls the module again.
    this.noRedirectHttpClientProvider =
        ApplicationModule$$NoRedirectHttpClientFactory.create(applicationModule);

    // Combines the MelroTia client, the no-redirect HTTP client and the UUID; it is scoped, so
    // those three are requested once when it is first built.
    this.musicApiClientProvider =
        ScopedProvider.create(
            MusicApiClient$$Factory.create(
                melroTiaApiClientProvider, noRedirectHttpClientProvider, uuidProvider));

    // Unscoped, like the no-redirect client; MusicCacheJob and MusicPlaybackService receive this
    // provider.
    this.httpClientProvider =
        ApplicationModule$$HttpClientFactory.create(applicationModule);

    // Fills MusicCacheJob's fields each time inject(MusicCacheJob) runs; scoped dependencies come
    // back as the same instances, while httpClientProvider goes back to the module.
    this.musicCacheJobMembersInjector =
        MusicCacheJob$$MembersInjector.create(
            MembersInjectors.noOp(),
            contextProvider,
            cacheJobManagerProvider,
            musicApiClientProvider,
            httpClientProvider,
            eventBusProvider);

    // Must be assigned before the VideoFetchJob and MyListImportJob injectors below, which both
    // receive it.
    this.thumbnailCacheJobManagerProvider =
        ScopedProvider.create(
            ApplicationModule$$ThumbnailCacheJobManagerFactory.create(
                applicationModule, applicationProvider));

    // A fetched video's thumbnails can be queued on the thumbnail-cache JobManager, which this
    // injector supplies.
    this.videoFetchJobMembersInjector =
        VideoFetchJob$$MembersInjector.create(
            MembersInjectors.noOp(),
            contextProvider,
            cachedGadgetApiClientProvider,
            videoCacheProvider,
            eventBusProvider,
            thumbnailCacheJobManagerProvider);

    this.thumbnailCacheJobMembersInjector =
        ThumbnailCacheJob$$MembersInjector.create(
            MembersInjectors.noOp(), picassoProvider, eventBusProvider);

    // Takes eight providers, including the DaoSession, the Nicosid and the notification manager,
    // all assigned earlier in this method.
    this.myListImportJobMembersInjector =
        MyListImportJob$$MembersInjector.create(
            MembersInjectors.noOp(),
            cachedGadgetApiClientProvider,
            daoSessionProvider,
            eventBusProvider,
            gsonProvider,
            nicosidProvider,
            thumbnailCacheJobManagerProvider,
            contextProvider,
            myListImportNotificationManagerProvider);

    // Only the playback service injector receives this JobManager.
    this.recordJobManagerProvider =
        ScopedProvider.create(
            ApplicationModule$$RecordJobManagerFactory.create(
                applicationModule, applicationProvider));

    // Combines the Context and DataPreference. It is scoped, and only the playback service
    // injector uses it.
    this.networkManagerProvider =
        ScopedProvider.create(
            NetworkManager$$Factory.create(contextProvider, dataPreferenceProvider));

    // The largest injector here, with twelve providers. Every one of them must be assigned above,
    // including recordJobManagerProvider and networkManagerProvider from the two preceding
    // statements.
    this.musicPlaybackServiceMembersInjector =
        MusicPlaybackService$$MembersInjector.create(
            MembersInjectors.noOp(),
            cachedGadgetApiClientProvider,
            musicApiClientProvider,
            melroTiaApiClientProvider,
            videoCacheProvider,
            eventBusProvider,
            cacheJobManagerProvider,
            recordJobManagerProvider,
            videoFetchJobManagerProvider,
            httpClientProvider,
            daoSessionProvider,
            networkManagerProvider,
            videoStatusServiceProvider);

    // LaunchJob receives only the cached gadget client and the event bus.
    this.launchJobMembersInjector =
        LaunchJob$$MembersInjector.create(
            MembersInjectors.noOp(), cachedGadgetApiClientProvider, eventBusProvider);

    // RecordJob gets the FL client with its matching Gson, two DAOs that are unscoped and so
    // fetched anew on each inject, and the shared Nicosid.
    this.recordJobMembersInjector =
        RecordJob$$MembersInjector.create(
            MembersInjectors.noOp(),
            flApiClientProvider,
            playHistoryDaoProvider,
            userLoginDaoProvider,
            gsonForFlApiClientProvider,
            nicosidProvider);
  }

  /**
   * Holds the one assignment that runs after initialize(); it depends on picassoProvider being set
   * there.
   */
  private void initialize1() {

    this.thumbnailViewMembersInjector =
        ThumbnailView$$MembersInjector.create(MembersInjectors.noOp(), picassoProvider);
  }

  @Override
  public ActionBarOwner actionBarOwner() {
    // Scoped, so every call returns the owner made on the first call.
    return provideActionBarOwnerProvider.get();
  }

  @Override
  public CachedGadgetApiClient cachedGadgetApiClient() {
    return cachedGadgetApiClientProvider.get();
  }

  @Override
  public Context context() {
    return contextProvider.get();
  }

  @Override
  public DaoSession daoSession() {
    // The first call opens the database through the open-helper and master chain; later calls
    // return the held session.
    return daoSessionProvider.get();
  }

  @Override
  public DataPreference dataPreference() {
    return dataPreferenceProvider.get();
  }

  @Override
  public DiscoverLinkCache discoverLinkCache() {
    return discoverLinkCacheProvider.get();
  }

  @Override
  public EventBus eventBus() {
    return eventBusProvider.get();
  }

  public FlApiClient flApiClient() {
    return flApiClientProvider.get();
  }

  public GadgetApiClient gadgetApiClient() {
    return gadgetApiClientProvider.get();
  }

  public Gson gson() {
    return gsonProvider.get();
  }

  public Gson gsonForFlApiClient() {
    return gsonForFlApiClientProvider.get();
  }

  @Override
  public ImportMyListViewModel importMyListViewModel() {
    return importMyListViewModelProvider.get();
  }

  /**
   * Calling again reassigns the fields, but the scoped providers hand back the same instances each
   * time.
   */
  @Override
  public void inject(MelroTia application) {
    melroTiaMembersInjector.injectMembers(application);
  }

  @Override
  public void inject(LaunchJob launchJob) {
    launchJobMembersInjector.injectMembers(launchJob);
  }

  @Override
  public void inject(MusicCacheJob musicCacheJob) {
    musicCacheJobMembersInjector.injectMembers(musicCacheJob);
  }

  @Override
  public void inject(MyListImportJob myListImportJob) {
    myListImportJobMembersInjector.injectMembers(myListImportJob);
  }

  @Override
  public void inject(RecordJob recordJob) {
    recordJobMembersInjector.injectMembers(recordJob);
  }

  @Override
  public void inject(ThumbnailCacheJob thumbnailCacheJob) {
    thumbnailCacheJobMembersInjector.injectMembers(thumbnailCacheJob);
  }

  @Override
  public void inject(VideoFetchJob videoFetchJob) {
    videoFetchJobMembersInjector.injectMembers(videoFetchJob);
  }

  @Override
  public void inject(MusicPlaybackService musicPlaybackService) {
    musicPlaybackServiceMembersInjector.injectMembers(musicPlaybackService);
  }

  @Override
  public void inject(ThumbnailView thumbnailView) {
    thumbnailViewMembersInjector.injectMembers(thumbnailView);
  }

  /**
   * The accessor's name differs from the field's; both refer to the scoped LaunchWatchService.
   */
  @Override
  public LaunchWatchService launchWatcherService() {
    return launchWatchServiceProvider.get();
  }

  @Override
  public LoginApiClient loginApiClient() {
    return loginApiClientProvider.get();
  }

  @Override
  public LoginPreference loginPreference() {
    return loginPreferenceProvider.get();
  }

  @Override
  public LoginViewModel loginViewModel() {
    return loginViewModelProvider.get();
  }

  @Override
  public MusicDao musicDao() {
    // Unscoped provider, so each call goes through the DAO factory again with the shared session.
    return musicDaoProvider.get();
  }

  /**
   * Returns the import JobManager, the same one the importJobManagerProvider field holds.
   */
  @Override
  public JobManager myListImportJobManager() {
    return importJobManagerProvider.get();
  }

  @Override
  public MyListImportNotificationManager myListImportNotificationManager() {
    return myListImportNotificationManagerProvider.get();
  }

  public MelroTiaApiClient melroTiaApiClient() {
    return melroTiaApiClientProvider.get();
  }

  @Override
  public Nicosid nicosid() {
    return nicosidProvider.get();
  }

  @Override
  public Picasso picasso() {
    return picassoProvider.get();
  }

  public PlayHistoryDao playHistoryDao() {
    return playHistoryDaoProvider.get();
  }

  @Override
  public PlayListDao playListDao() {
    // Unscoped like the other DAOs; the playlist popup presenter and ranking presenter factories
    // receive the same provider.
    return playListDaoProvider.get();
  }

  @Override
  public PlayListDetailViewModel playListDetailViewModel() {
    return playListDetailViewModelProvider.get();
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
  public SearchApiClient searchApiClient() {
    return searchApiClientProvider.get();
  }

  @Override
  public SearchHistoryDao searchHistoryDao() {
    return searchHistoryDaoProvider.get();
  }

  public SearchResultCache searchResultCache() {
    return searchResultCacheProvider.get();
  }

  @Override
  public SuggestionApiClient suggestionApiClient() {
    return suggestionApiClientProvider.get();
  }

  @Override
  public SuggestionCache suggestionCache() {
    return suggestionCacheProvider.get();
  }

  @Override
  public UpdatePreference updatePreference() {
    return updatePreferenceProvider.get();
  }

  public UserGadgetApiClient userGadgetApiClient() {
    return userGadgetApiClientProvider.get();
  }

  @Override
  public UserLoginDao userLoginDao() {
    return userLoginDaoProvider.get();
  }

  /**
   * The held UUID string derived from UuidPreference on first use.
   */
  public String uuid() {
    return uuidProvider.get();
  }

  @Override
  public VideoCache videoCache() {
    return videoCacheProvider.get();
  }

  @Override
  public JobManager videoFetchJobManager() {
    return videoFetchJobManagerProvider.get();
  }

  @Override
  public VideoStatusService videoStatusService() {
    return videoStatusServiceProvider.get();
  }

  /**
   * Holds optional module instances until build(); each setter returns the same Builder so calls
   * can be chained.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;
    private ActionBarOwner.ActionBarModule actionBarModule;

    private Builder() {}

    /**
     * Rejects null with a NullPointerException named after the argument; calling it twice keeps
     * the last module.
     */
    public Builder actionBarModule(ActionBarOwner.ActionBarModule actionBarModule) {
      if (actionBarModule == null) {
        throw new NullPointerException("actionBarModule");
      }
      this.actionBarModule = actionBarModule;
      return this;
    }

    /**
     * Same null rule as actionBarModule(); the module set here is the one every module-backed
     * factory captures.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      if (applicationModule == null) {
        throw new NullPointerException("applicationModule");
      }
      this.applicationModule = applicationModule;
      return this;
    }

    /**
     * Missing modules are created with their no-argument constructors and stored in the Builder. A
     * second build() on the same Builder therefore reuses those module objects, but it yields a
     * separate component whose scoped instances are not shared with the first.
     */
    public MelroTia.Component build() {
      if (applicationModule == null) {
        this.applicationModule = new ApplicationModule();
      }
      if (actionBarModule == null) {
        this.actionBarModule = new ActionBarOwner.ActionBarModule();
      }
      return new Dagger_MelroTia_Component(this);
    }
  }
}
