/*
 * Builds the objects the main activity screen needs on top of one AppComponent and sets them into
 * the activity, its player fragment and its views through the inject overloads. The Builder takes
 * the app component. The constructor stores it and runs initialize once, which wires provider
 * fields for app-level objects and for the screen presenters. Presenters behind DoubleCheck
 * providers are built on first request and then reused for the life of this component, so every
 * target injected from it shares one instance of each. Other members are fetched from the app
 * component at each injection, and a null from any such call throws NullPointerException.
 */
package jp.solveren.melrotia.di;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.activity.MainActivity;
import jp.solveren.melrotia.activity.MainActivity_MembersInjector;
import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.guestMyList.GuestMyListApiClient;
import jp.solveren.melrotia.api.login.LoginApiClient;
import jp.solveren.melrotia.api.melrotia.MelroTiaApiClient;
import jp.solveren.melrotia.api.nicobus.NicoBusApiClient;
import jp.solveren.melrotia.api.recommend.RecommendApiClient;
import jp.solveren.melrotia.api.search.SuggestionApiClient;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.helper.MusicCacheHelper;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.cache.DiscoverLinkCache;
import jp.solveren.melrotia.model.cache.SuggestionCache;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.local.PlaylistDao;
import jp.solveren.melrotia.model.local.SearchHistoryDao;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.model.preference.DataPreference;
import jp.solveren.melrotia.model.preference.FeaturePreference;
import jp.solveren.melrotia.model.preference.PlaylistPreference;
import jp.solveren.melrotia.model.preference.SearchConditionPreference;
import jp.solveren.melrotia.model.preference.UpdatePreference;
import jp.solveren.melrotia.presenter.ConfirmDeleteMylistPopupPresenter;
import jp.solveren.melrotia.presenter.ConfirmDeleteMylistPopupPresenter_Factory;
import jp.solveren.melrotia.presenter.HomePresenter;
import jp.solveren.melrotia.presenter.IMarketPresenter;
import jp.solveren.melrotia.presenter.ImportMylistPresenter;
import jp.solveren.melrotia.presenter.ImportMylistPresenter_Factory;
import jp.solveren.melrotia.presenter.LoginPresenter;
import jp.solveren.melrotia.presenter.LoginPresenter_Factory;
import jp.solveren.melrotia.presenter.MainPresenter;
import jp.solveren.melrotia.presenter.MainPresenter_Factory;
import jp.solveren.melrotia.presenter.NavigationDrawerPresenter;
import jp.solveren.melrotia.presenter.NavigationDrawerPresenter_Factory;
import jp.solveren.melrotia.presenter.PlaylistDetailPresenter;
import jp.solveren.melrotia.presenter.PlaylistDetailPresenter_Factory;
import jp.solveren.melrotia.presenter.PlaylistPresenter;
import jp.solveren.melrotia.presenter.PlaylistPresenter_Factory;
import jp.solveren.melrotia.presenter.RankingPresenter;
import jp.solveren.melrotia.presenter.RankingSpinnerPresenter;
import jp.solveren.melrotia.presenter.SearchPresenter;
import jp.solveren.melrotia.presenter.SearchPresenter_Factory;
import jp.solveren.melrotia.presenter.SearchResultPresenter;
import jp.solveren.melrotia.presenter.SearchResultPresenter_Factory;
import jp.solveren.melrotia.presenter.SettingsPresenter;
import jp.solveren.melrotia.presenter.SettingsPresenter_Factory;
import jp.solveren.melrotia.presenter.TutorialPresenter;
import jp.solveren.melrotia.presenter.TutorialPresenter_Factory;
import jp.solveren.melrotia.presenter.UpdateRequiredPresenter;
import jp.solveren.melrotia.presenter.UpdateRequiredPresenter_Factory;
import jp.solveren.melrotia.presenter.VideoDetailPresenter;
import jp.solveren.melrotia.presenter.VideoDetailPresenter_Factory;
import jp.solveren.melrotia.presenter.notification.MylistImportNotificationManager;
import jp.solveren.melrotia.service.LocaleService;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.service.watchlog.WatchEventLogService;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.NetworkManager;
import jp.solveren.melrotia.util.PlayListUtils;
import jp.solveren.melrotia.util.TokenUtils;
import jp.solveren.melrotia.util.TokenUtils_Factory;
import jp.solveren.melrotia.view.HomeView;
import jp.solveren.melrotia.view.HomeView_MembersInjector;
import jp.solveren.melrotia.view.ImportMylistView;
import jp.solveren.melrotia.view.ImportMylistView_MembersInjector;
import jp.solveren.melrotia.view.LoginView;
import jp.solveren.melrotia.view.LoginView_MembersInjector;
import jp.solveren.melrotia.view.NavigationDrawer;
import jp.solveren.melrotia.view.NavigationDrawer_MembersInjector;
import jp.solveren.melrotia.view.PlaylistDetailView;
import jp.solveren.melrotia.view.PlaylistDetailView_MembersInjector;
import jp.solveren.melrotia.view.PlaylistView;
import jp.solveren.melrotia.view.PlaylistView_MembersInjector;
import jp.solveren.melrotia.view.RankingResultView;
import jp.solveren.melrotia.view.RankingResultView_MembersInjector;
import jp.solveren.melrotia.view.RankingSpinner;
import jp.solveren.melrotia.view.RankingSpinner_MembersInjector;
import jp.solveren.melrotia.view.RankingView;
import jp.solveren.melrotia.view.RankingView_MembersInjector;
import jp.solveren.melrotia.view.SearchResultView;
import jp.solveren.melrotia.view.SearchResultView_MembersInjector;
import jp.solveren.melrotia.view.SearchScreenView;
import jp.solveren.melrotia.view.SearchScreenView_MembersInjector;
import jp.solveren.melrotia.view.SettingView;
import jp.solveren.melrotia.view.SettingView_MembersInjector;
import jp.solveren.melrotia.view.TutorialView;
import jp.solveren.melrotia.view.TutorialView_MembersInjector;
import jp.solveren.melrotia.view.UpdateRequiredView;
import jp.solveren.melrotia.view.UpdateRequiredView_MembersInjector;
import jp.solveren.melrotia.view.VideoDetailView;
import jp.solveren.melrotia.view.VideoDetailView_MembersInjector;
import jp.solveren.melrotia.view.customview.ApiErrorView;
import jp.solveren.melrotia.view.customview.ApiErrorView_MembersInjector;
import jp.solveren.melrotia.view.fragment.PlayerFragment;
import jp.solveren.melrotia.view.fragment.PlayerFragment_MembersInjector;
import jp.solveren.melrotia.viewmodel.ImportMylistViewModel;
import jp.solveren.melrotia.viewmodel.LoginViewModel;
import jp.solveren.melrotia.viewmodel.PlaylistDetailViewModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Each public inject overload delegates to a private method that sets the target's members one by
 * one. All app-level objects come from the single AppComponent in appComponent. They are either
 * read directly inside an inject method or read through one of the static nested adapter providers
 * handed to the presenter factories.
 */
public final class DaggerMainActivityComponent implements MainActivityComponent {
    /**
     * Set once in the constructor and never replaced. getTokenUtils and most inject methods call
     * it directly, and initialize hands it to every adapter, so all of them read the same app
     * component.
     */
    private final AppComponent appComponent;
    /**
     * Every provider field is assigned only inside initialize, which the constructor calls, so
     * these fields are non-final yet never change after construction. Fields holding adapters ask
     * the app component again on every get. Fields wrapped with DoubleCheck.provider keep the
     * first object built.
     */
    private Provider<Context> contextProvider;
    private Provider<DaoSession> daoSessionProvider;
    private Provider<EventBus> eventBusProvider;
    private Provider<CachedGadgetApiClient> cachedGadgetApiClientProvider;
    private Provider<Nicosid> nicosidProvider;
    private Provider<UserLoginDao> userLoginDaoProvider;
    private Provider<VideoCache> videoCacheProvider;
    private Provider<MemberUtils> memberUtilsProvider;
    private Provider<LoginApiClient> loginApiClientProvider;
    /**
     * Feeds the presenter factories only. injectPlayerFragment does not use it and builds its own
     * TokenUtils through getTokenUtils instead.
     */
    private Provider<TokenUtils> tokenUtilsProvider;
    /**
     * Passed to the main presenter factory and read by injectMainActivity and
     * injectNavigationDrawer. As a DoubleCheck provider, it hands every get the same
     * NavigationDrawerPresenter for this component.
     */
    private Provider<NavigationDrawerPresenter> navigationDrawerPresenterProvider;
    private Provider<UpdatePreference> updatePreferenceProvider;
    private Provider<MusicDao> musicDaoProvider;
    private Provider<PlaylistDao> playlistDaoProvider;
    /**
     * Three fields share the JobManager type: this one reads appComponent.videoFetchJobManager(),
     * mylistImportJobManagerProvider reads mylistImportJobManager(), and mylistJobManagerProvider
     * reads mylistJobManager(). The field, not the type, decides which queue a factory receives,
     * so swapping two of them in a factory call still compiles but wires the wrong queue.
     */
    private Provider<JobManager> videoFetchJobManagerProvider;
    private Provider<PlayListUtils> playListUtilsProvider;
    private Provider<IMarketPresenter> marketPresenterProvider;
    private Provider<RecommendApiClient> recommendApiClientProvider;
    private Provider<WatchEventLogService> watchEventLogServiceProvider;
    /**
     * Passed to the video detail, login and settings presenter factories, and read by
     * injectMainActivity and injectPlayerFragment, so all of them share one MainPresenter per
     * component.
     */
    private Provider<MainPresenter> mainPresenterProvider;
    private Provider<ActionBarOwner> actionBarOwnerProvider;
    private Provider<AdvertApiClient> advertApiClientProvider;
    private Provider<VideoDetailPresenter> videoDetailPresenterProvider;
    private Provider<ImportMylistViewModel> importMylistViewModelProvider;
    private Provider<JobManager> mylistImportJobManagerProvider;
    private Provider<MylistImportNotificationManager> mylistImportNotificationManagerProvider;
    private Provider<ImportMylistPresenter> importMylistPresenterProvider;
    private Provider<LoginViewModel> loginViewModelProvider;
    private Provider<LoginPresenter> loginPresenterProvider;
    private Provider<PlaylistDetailViewModel> playlistDetailViewModelProvider;
    private Provider<Picasso> picassoProvider;
    private Provider<VideoStatusService> videoStatusServiceProvider;
    private Provider<MelroTiaApiClient> melroTiaApiClientProvider;
    private Provider<JobManager> mylistJobManagerProvider;
    private Provider<GuestMyListApiClient> guestMyListApiClientProvider;
    private Provider<PlaylistDetailPresenter> playlistDetailPresenterProvider;
    private Provider<PlaylistPreference> playlistPreferenceProvider;
    private Provider<FeaturePreference> featurePreferenceProvider;
    /**
     * Only the playlist presenter factory takes this provider. No inject method reads it directly.
     */
    private Provider<ConfirmDeleteMylistPopupPresenter> confirmDeleteMylistPopupPresenterProvider;
    private Provider<PlaylistPresenter> playlistPresenterProvider;
    private Provider<NicoBusApiClient> nicoBusApiClientProvider;
    private Provider<Gson> gsonProvider;
    private Provider<SearchConditionPreference> searchConditionPreferenceProvider;
    private Provider<SearchResultPresenter> searchResultPresenterProvider;
    private Provider<TutorialPresenter> tutorialPresenterProvider;
    private Provider<SearchHistoryDao> searchHistoryDaoProvider;
    private Provider<SuggestionApiClient> suggestionApiClientProvider;
    private Provider<SuggestionCache> suggestionCacheProvider;
    private Provider<SearchPresenter> searchPresenterProvider;
    private Provider<DataPreference> dataPreferenceProvider;
    private Provider<LocaleService> localeServiceProvider;
    private Provider<MusicCacheHelper> musicCacheHelperProvider;
    private Provider<SettingsPresenter> settingsPresenterProvider;
    private Provider<UpdateRequiredPresenter> updateRequiredPresenterProvider;

    /**
     * Private, so instances come only from Builder.build, which has already rejected a missing app
     * component. The field is stored first; initialize then receives the same reference as a
     * parameter and passes it to the adapters.
     */
    private DaggerMainActivityComponent(AppComponent appComponent) {
        this.appComponent = appComponent;

        // Must finish before any inject call. Until it runs, every provider field is null, and the
        // first get on a presenter provider would throw.
        initialize(appComponent);
    }

    /**
     * Returns a new Builder on each call. Components built from separate builders keep separate
     * cached presenters, even when given the same app component.
     */
    public static Builder builder() {
      return new Builder();
    }

    /**
     * Builds a new TokenUtils on every call; injectPlayerFragment is its only caller. It reads the
     * context, login client, login DAO and event bus from the app component in that order and
     * checks each for null before fetching the next, so a null context throws before the login
     * client is requested. The result is not cached. It is distinct from whatever the presenter
     * factories obtain through tokenUtilsProvider.
     */
    private TokenUtils getTokenUtils() {
        Context context = appComponent.context();
        Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable component method");
        LoginApiClient loginApiClient = appComponent.loginApiClient();
        Preconditions.checkNotNull(loginApiClient, "Cannot return null from a non-@Nullable component method");
        UserLoginDao userLoginDao = appComponent.userLoginDao();
        Preconditions.checkNotNull(userLoginDao, "Cannot return null from a non-@Nullable component method");
        EventBus eventBus = appComponent.eventBus();
        Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
        // The four arguments are the same app component objects, in the same order, that
        // tokenUtilsProvider is built from in initialize.
        return new TokenUtils(context, loginApiClient, userLoginDao, eventBus);
    }
    
    /**
     * Assigns each provider field once, in dependency order. A factory receives the provider field
     * values as they are when create is called, so any provider it takes must already be assigned
     * above it, or it would be handed null. For example, mainPresenterProvider is set before the
     * video detail, login and settings factories, and navigationDrawerPresenterProvider is set
     * before the main presenter factory. DoubleCheck defers building each wrapped presenter until
     * its first get.
     */
    private void initialize(final AppComponent appComponent) {
        // Adapter constructors only store the app component and call nothing on it. Their order
        // among themselves does not matter; what matters is that each one is assigned before the
        // first factory that takes it.
        this.contextProvider = new AppContextProvider(appComponent);
        this.daoSessionProvider = new AppDaoSessionProvider(appComponent);
        this.eventBusProvider = new AppEventBusProvider(appComponent);
        this.cachedGadgetApiClientProvider = new AppCachedGadgetApiClientProvider(appComponent);
        this.nicosidProvider = new AppNicosidProvider(appComponent);
        this.userLoginDaoProvider = new AppUserLoginDaoProvider(appComponent);
        this.videoCacheProvider = new AppVideoCacheProvider(appComponent);
        this.memberUtilsProvider = new AppMemberUtilsProvider(appComponent);
        this.loginApiClientProvider = new AppLoginApiClientProvider(appComponent);
        // Built before every presenter factory that takes it: navigation drawer, main, video
        // detail, playlist detail, playlist and settings. Unlike the presenters, it is not wrapped
        // in DoubleCheck.provider.
        this.tokenUtilsProvider = TokenUtils_Factory.create(this.contextProvider, this.loginApiClientProvider, this.userLoginDaoProvider, this.eventBusProvider);
        // Takes nine app-level adapters plus the tokenUtilsProvider assigned just above. With
        // DoubleCheck.provider, the first get builds the presenter, and later gets from any thread
        // return that same instance.
        this.navigationDrawerPresenterProvider = DoubleCheck.provider(NavigationDrawerPresenter_Factory.create(this.contextProvider, this.daoSessionProvider, this.eventBusProvider, this.cachedGadgetApiClientProvider, this.nicosidProvider, this.userLoginDaoProvider, this.videoCacheProvider, this.memberUtilsProvider, this.loginApiClientProvider, this.tokenUtilsProvider));
        // These eight adapters are all taken by the main presenter factory below and must stay
        // above it.
        this.updatePreferenceProvider = new AppUpdatePreferenceProvider(appComponent);
        this.musicDaoProvider = new AppMusicDaoProvider(appComponent);
        this.playlistDaoProvider = new AppPlaylistDaoProvider(appComponent);
        this.videoFetchJobManagerProvider = new AppVideoFetchJobManagerProvider(appComponent);
        this.playListUtilsProvider = new AppPlayListUtilsProvider(appComponent);
        this.marketPresenterProvider = new AppMarketPresenterProvider(appComponent);
        this.recommendApiClientProvider = new AppRecommendApiClientProvider(appComponent);
        this.watchEventLogServiceProvider = new AppWatchEventLogServiceProvider(appComponent);
        // Receives navigationDrawerPresenterProvider rather than a presenter, so the drawer
        // presenter stays shared between this factory and the views that ask for it. The eighteen
        // providers are positional. The only JobManager slot takes videoFetchJobManagerProvider,
        // and passing a mylist JobManager provider there would still compile.
        this.mainPresenterProvider = DoubleCheck.provider(MainPresenter_Factory.create(this.contextProvider, this.navigationDrawerPresenterProvider, this.cachedGadgetApiClientProvider, this.eventBusProvider, this.userLoginDaoProvider, this.updatePreferenceProvider, this.musicDaoProvider, this.playlistDaoProvider, this.videoFetchJobManagerProvider, this.nicosidProvider, this.loginApiClientProvider, this.memberUtilsProvider, this.tokenUtilsProvider, this.playListUtilsProvider, this.marketPresenterProvider, this.recommendApiClientProvider, this.videoCacheProvider, this.watchEventLogServiceProvider));
        // Assigned just before the first factory that needs it. Ten presenter factories below take
        // it.
        this.actionBarOwnerProvider = new AppActionBarOwnerProvider(appComponent);
        this.advertApiClientProvider = new AppAdvertApiClientProvider(appComponent);
        // Depends on mainPresenterProvider, which is assigned above. injectMainActivity and
        // injectVideoDetailView both read this provider, so both receive the same
        // VideoDetailPresenter.
        this.videoDetailPresenterProvider = DoubleCheck.provider(VideoDetailPresenter_Factory.create(this.mainPresenterProvider, this.actionBarOwnerProvider, this.cachedGadgetApiClientProvider, this.eventBusProvider, this.userLoginDaoProvider, this.nicosidProvider, this.memberUtilsProvider, this.tokenUtilsProvider, this.advertApiClientProvider));
        // These three adapters serve only the import mylist presenter factory on the next lines.
        this.importMylistViewModelProvider = new AppImportMylistViewModelProvider(appComponent);
        this.mylistImportJobManagerProvider = new AppMylistImportJobManagerProvider(appComponent);
        this.mylistImportNotificationManagerProvider = new AppMylistImportNotificationManagerProvider(appComponent);
        // Uses mylistImportJobManagerProvider, a JobManager source separate from the video fetch
        // and mylist ones. injectMainActivity and injectImportMylistView share this presenter.
        this.importMylistPresenterProvider = DoubleCheck.provider(ImportMylistPresenter_Factory.create(this.actionBarOwnerProvider, this.contextProvider, this.eventBusProvider, this.importMylistViewModelProvider, this.mylistImportJobManagerProvider, this.mylistImportNotificationManagerProvider));
        this.loginViewModelProvider = new AppLoginViewModelProvider(appComponent);
        // Takes mainPresenterProvider and daoSessionProvider, so both must be assigned above.
        // injectMainActivity and injectLoginView share the cached presenter.
        this.loginPresenterProvider = DoubleCheck.provider(LoginPresenter_Factory.create(this.actionBarOwnerProvider, this.eventBusProvider, this.loginViewModelProvider, this.loginApiClientProvider, this.mainPresenterProvider, this.cachedGadgetApiClientProvider, this.nicosidProvider, this.daoSessionProvider));
        // Of the next six adapters, the view model, Picasso, MelroTia client and guest mylist
        // client are used by the playlist detail factory alone. The video status and mylist job
        // manager adapters are also taken by later factories.
        this.playlistDetailViewModelProvider = new AppPlaylistDetailViewModelProvider(appComponent);
        this.picassoProvider = new AppPicassoProvider(appComponent);
        this.videoStatusServiceProvider = new AppVideoStatusServiceProvider(appComponent);
        this.melroTiaApiClientProvider = new AppMelroTiaApiClientProvider(appComponent);
        this.mylistJobManagerProvider = new AppMylistJobManagerProvider(appComponent);
        this.guestMyListApiClientProvider = new AppGuestMyListApiClientProvider(appComponent);
        // The largest factory here, with twenty providers. It takes both
        // videoFetchJobManagerProvider and mylistJobManagerProvider, which share a type, so their
        // two positions must not be swapped. injectMainActivity and injectPlaylistDetailView share
        // the cached presenter.
        this.playlistDetailPresenterProvider = DoubleCheck.provider(PlaylistDetailPresenter_Factory.create(this.actionBarOwnerProvider, this.daoSessionProvider, this.playlistDetailViewModelProvider, this.eventBusProvider, this.picassoProvider, this.videoCacheProvider, this.videoStatusServiceProvider, this.playlistDaoProvider, this.musicDaoProvider, this.videoFetchJobManagerProvider, this.nicosidProvider, this.cachedGadgetApiClientProvider, this.melroTiaApiClientProvider, this.mylistJobManagerProvider, this.memberUtilsProvider, this.advertApiClientProvider, this.tokenUtilsProvider, this.marketPresenterProvider, this.guestMyListApiClientProvider, this.playListUtilsProvider));
        // Used only by the playlist presenter factory. The activity and the tutorial view read the
        // playlist preference from the app component directly.
        this.playlistPreferenceProvider = new AppPlaylistPreferenceProvider(appComponent);
        this.featurePreferenceProvider = new AppFeaturePreferenceProvider(appComponent);
        // Not wrapped in DoubleCheck.provider, unlike the presenters around it. featurePreferenceProvider
        // has to be assigned on the line before it.
        this.confirmDeleteMylistPopupPresenterProvider = ConfirmDeleteMylistPopupPresenter_Factory.create(this.featurePreferenceProvider);
        // Receives the confirm-delete provider together with the same featurePreferenceProvider
        // that provider was made from. It also takes both JobManager providers, in
        // mylist-then-video-fetch order, which is the reverse of the playlist detail factory. Each
        // position has to be matched against this factory's own parameter order when editing.
        this.playlistPresenterProvider = DoubleCheck.provider(PlaylistPresenter_Factory.create(this.contextProvider, this.actionBarOwnerProvider, this.daoSessionProvider, this.nicosidProvider, this.cachedGadgetApiClientProvider, this.videoCacheProvider, this.videoStatusServiceProvider, this.eventBusProvider, this.mylistJobManagerProvider, this.videoFetchJobManagerProvider, this.playlistPreferenceProvider, this.advertApiClientProvider, this.tokenUtilsProvider, this.playListUtilsProvider, this.confirmDeleteMylistPopupPresenterProvider, this.featurePreferenceProvider, this.marketPresenterProvider));
        // These three adapters are used only by the search result presenter factory below.
        this.nicoBusApiClientProvider = new AppNicoBusApiClientProvider(appComponent);
        this.gsonProvider = new AppGsonProvider(appComponent);
        this.searchConditionPreferenceProvider = new AppSearchConditionPreferenceProvider(appComponent);
        // Its only JobManager is videoFetchJobManagerProvider. injectMainActivity and
        // injectSearchResultView share the cached presenter. The view's own JobManager comes from
        // appComponent.videoFetchJobManager() directly, the same app component method this
        // provider reads.
        this.searchResultPresenterProvider = DoubleCheck.provider(SearchResultPresenter_Factory.create(this.eventBusProvider, this.videoCacheProvider, this.videoStatusServiceProvider, this.actionBarOwnerProvider, this.nicoBusApiClientProvider, this.gsonProvider, this.searchConditionPreferenceProvider, this.recommendApiClientProvider, this.videoFetchJobManagerProvider));
        // Needs only the action bar owner and the event bus. injectMainActivity and
        // injectTutorialView share the cached presenter.
        this.tutorialPresenterProvider = DoubleCheck.provider(TutorialPresenter_Factory.create(this.actionBarOwnerProvider, this.eventBusProvider));
        // These three search adapters serve only the search presenter factory below.
        this.searchHistoryDaoProvider = new AppSearchHistoryDaoProvider(appComponent);
        this.suggestionApiClientProvider = new AppSuggestionApiClientProvider(appComponent);
        this.suggestionCacheProvider = new AppSuggestionCacheProvider(appComponent);
        // Only injectSearchScreenView reads this provider, so the search presenter is built on the
        // first such injection, not when the activity is injected.
        this.searchPresenterProvider = DoubleCheck.provider(SearchPresenter_Factory.create(this.actionBarOwnerProvider, this.searchHistoryDaoProvider, this.suggestionApiClientProvider, this.suggestionCacheProvider));
        // These three adapters are used only by the settings presenter factory below.
        this.dataPreferenceProvider = new AppDataPreferenceProvider(appComponent);
        this.localeServiceProvider = new AppLocaleServiceProvider(appComponent);
        this.musicCacheHelperProvider = new AppMusicCacheHelperProvider(appComponent);
        // Takes twelve providers, including mainPresenterProvider and tokenUtilsProvider, so both
        // must already be assigned. Only injectSettingView reads the result.
        this.settingsPresenterProvider = DoubleCheck.provider(SettingsPresenter_Factory.create(this.actionBarOwnerProvider, this.dataPreferenceProvider, this.eventBusProvider, this.localeServiceProvider, this.mainPresenterProvider, this.nicosidProvider, this.userLoginDaoProvider, this.cachedGadgetApiClientProvider, this.musicCacheHelperProvider, this.loginApiClientProvider, this.memberUtilsProvider, this.tokenUtilsProvider));
        // The last assignment. Only injectUpdateRequiredView reads this provider, so the presenter
        // is built only after such a view has been injected.
        this.updateRequiredPresenterProvider = DoubleCheck.provider(UpdateRequiredPresenter_Factory.create(this.actionBarOwnerProvider));
    }

    /**
     * Sets only the event bus. It is fetched from the app component at call time rather than
     * through eventBusProvider, so a null bus throws before the view's member is set.
     */
    private ApiErrorView injectApiErrorView(ApiErrorView view) {
        EventBus eventBus = appComponent.eventBus();
        Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
        ApiErrorView_MembersInjector.injectEventBus(view, eventBus);
        return view;
    }
    
    /**
     * Fills HomeView from the app component alone; no provider of this component is involved. Its
     * HomePresenter is whatever appComponent.homePresenter() returns, not a presenter cached here.
     * Members are set in the order presenter, nicosid, watch log service, login DAO, and a null
     * from any call throws before the remaining members are set.
     */
    private HomeView injectHomeView(HomeView view) {
        HomePresenter presenter = appComponent.homePresenter();
        Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable component method");
        HomeView_MembersInjector.injectPresenter(view, presenter);
        Nicosid nicosid = appComponent.nicosid();
        Preconditions.checkNotNull(nicosid, "Cannot return null from a non-@Nullable component method");
        HomeView_MembersInjector.injectNicosid(view, nicosid);
        WatchEventLogService watchEventLogService = appComponent.watchEventLogService();
        Preconditions.checkNotNull(watchEventLogService, "Cannot return null from a non-@Nullable component method");
        HomeView_MembersInjector.injectWatchEventLogService(view, watchEventLogService);
        UserLoginDao userLoginDao = appComponent.userLoginDao();
        Preconditions.checkNotNull(userLoginDao, "Cannot return null from a non-@Nullable component method");
        HomeView_MembersInjector.injectUserLoginDao(view, userLoginDao);
        return view;
    }
    
    private ImportMylistView injectImportMylistView(ImportMylistView view) {
        // The presenter is the cached one shared with MainActivity. The view model then comes from
        // a separate direct call to appComponent.importMylistViewModel() rather than through
        // importMylistViewModelProvider, although both read the same app component method.
        ImportMylistView_MembersInjector.injectPresenter(view, this.importMylistPresenterProvider.get());
        ImportMylistViewModel viewModel = appComponent.importMylistViewModel();
        Preconditions.checkNotNull(viewModel, "Cannot return null from a non-@Nullable component method");
        ImportMylistView_MembersInjector.injectViewModel(view, viewModel);
        return view;
    }
    
    /**
     * The cached presenter is set first. The view model and event bus are then fetched from the
     * app component on every injection, so two LoginViews share the presenter but each asks the
     * app component again for the other members.
     */
    private LoginView injectLoginView(LoginView view) {
        LoginView_MembersInjector.injectPresenter(view, this.loginPresenterProvider.get());
        LoginViewModel viewModel = appComponent.loginViewModel();
        Preconditions.checkNotNull(viewModel, "Cannot return null from a non-@Nullable component method");
        LoginView_MembersInjector.injectViewModel(view, viewModel);
        EventBus eventBus = appComponent.eventBus();
        Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
        LoginView_MembersInjector.injectEventBus(view, eventBus);
        return view;
    }
    
    /**
     * Sets nineteen members in a fixed order. Nine presenters come from this component's
     * DoubleCheck providers: video detail, navigation drawer, import mylist, login, main, playlist
     * detail, playlist, search result and tutorial. Ten objects are read from the app component at
     * call time: action bar owner, event bus, playlist preference, Picasso, the ranking and
     * ranking spinner presenters, member utils, network manager, market presenter and watch log
     * service. The cached presenters are the same instances later handed to the matching views.
     */
    private MainActivity injectMainActivity(MainActivity activity) {
        ActionBarOwner actionBarOwner = appComponent.actionBarOwner();
        Preconditions.checkNotNull(actionBarOwner, "Cannot return null from a non-@Nullable component method");
        MainActivity_MembersInjector.injectActionBarOwner(activity, actionBarOwner);
        MainActivity_MembersInjector.injectVideoDetailPresenter(activity, this.videoDetailPresenterProvider.get());
        MainActivity_MembersInjector.injectNavigationDrawerPresenter(activity, this.navigationDrawerPresenterProvider.get());
        EventBus eventBus = appComponent.eventBus();
        Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
        MainActivity_MembersInjector.injectEventBus(activity, eventBus);
        MainActivity_MembersInjector.injectImportMylistPresenter(activity, this.importMylistPresenterProvider.get());
        PlaylistPreference playlistPreference = appComponent.playlistPreference();
        Preconditions.checkNotNull(playlistPreference, "Cannot return null from a non-@Nullable component method");
        MainActivity_MembersInjector.injectPlaylistPreference(activity, playlistPreference);
        MainActivity_MembersInjector.injectLoginPresenter(activity, this.loginPresenterProvider.get());
        // This MainPresenter is the same instance later set into PlayerFragment and reachable by
        // the video detail, login and settings factories through the shared provider.
        MainActivity_MembersInjector.injectMainPresenter(activity, this.mainPresenterProvider.get());
        Picasso picasso = appComponent.picasso();
        Preconditions.checkNotNull(picasso, "Cannot return null from a non-@Nullable component method");
        MainActivity_MembersInjector.injectPicasso(activity, picasso);
        MainActivity_MembersInjector.injectPlaylistDetailPresenter(activity, this.playlistDetailPresenterProvider.get());
        MainActivity_MembersInjector.injectPlaylistPresenter(activity, this.playlistPresenterProvider.get());
        // Unlike the presenters above, both ranking presenters come straight from the app
        // component. Whether RankingView and RankingSpinner see the same instances therefore
        // depends on what the app component returns, not on this class.
        RankingPresenter rankingPresenter = appComponent.rankingPresenter();
        Preconditions.checkNotNull(rankingPresenter, "Cannot return null from a non-@Nullable component method");
        MainActivity_MembersInjector.injectRankingPresenter(activity, rankingPresenter);
        RankingSpinnerPresenter rankingSpinnerPresenter = appComponent.rankingSpinnerPresenter();
        Preconditions.checkNotNull(rankingSpinnerPresenter, "Cannot return null from a non-@Nullable component method");
        MainActivity_MembersInjector.injectRankingSpinnerPresenter(activity, rankingSpinnerPresenter);
        MainActivity_MembersInjector.injectSearchResultPresenter(activity, this.searchResultPresenterProvider.get());
        MainActivity_MembersInjector.injectTutorialPresenter(activity, this.tutorialPresenterProvider.get());
        MemberUtils memberUtils = appComponent.memberUtils();
        Preconditions.checkNotNull(memberUtils, "Cannot return null from a non-@Nullable component method");
        MainActivity_MembersInjector.injectMemberUtils(activity, memberUtils);
        // NetworkManager is injected only into the activity, and no provider field exists for it.
        NetworkManager networkManager = appComponent.networkManager();
        Preconditions.checkNotNull(networkManager, "Cannot return null from a non-@Nullable component method");
        MainActivity_MembersInjector.injectNetworkManager(activity, networkManager);
        IMarketPresenter marketPresenter = appComponent.marketPresenter();
        Preconditions.checkNotNull(marketPresenter, "Cannot return null from a non-@Nullable component method");
        MainActivity_MembersInjector.injectMarketPresenter(activity, marketPresenter);
        WatchEventLogService watchEventLogService = appComponent.watchEventLogService();
        Preconditions.checkNotNull(watchEventLogService, "Cannot return null from a non-@Nullable component method");
        MainActivity_MembersInjector.injectWatchEventLogService(activity, watchEventLogService);
        return activity;
    }
    
    private NavigationDrawer injectNavigationDrawer(NavigationDrawer drawer) {
        // The drawer presenter is the same cached instance MainActivity receives. The other four
        // members are fetched from the app component on every call.
        NavigationDrawer_MembersInjector.injectPresenter(drawer, this.navigationDrawerPresenterProvider.get());
        Picasso picasso = appComponent.picasso();
        Preconditions.checkNotNull(picasso, "Cannot return null from a non-@Nullable component method");
        NavigationDrawer_MembersInjector.injectPicasso(drawer, picasso);
        EventBus eventBus = appComponent.eventBus();
        Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
        NavigationDrawer_MembersInjector.injectEventBus(drawer, eventBus);
        MemberUtils memberUtils = appComponent.memberUtils();
        Preconditions.checkNotNull(memberUtils, "Cannot return null from a non-@Nullable component method");
        NavigationDrawer_MembersInjector.injectMemberUtils(drawer, memberUtils);
        IMarketPresenter marketPresenter = appComponent.marketPresenter();
        Preconditions.checkNotNull(marketPresenter, "Cannot return null from a non-@Nullable component method");
        NavigationDrawer_MembersInjector.injectMarketPresenter(drawer, marketPresenter);
        return drawer;
    }
    
    /**
     * Fills twelve members. MainPresenter comes from this component's cache; the other eleven come
     * from direct app component calls or from getTokenUtils. Because TokenUtils comes from
     * getTokenUtils, each injected fragment gets its own TokenUtils instance, separate from what
     * the presenter factories receive through tokenUtilsProvider.
     */
    private PlayerFragment injectPlayerFragment(PlayerFragment fragment) {
        EventBus eventBus = appComponent.eventBus();
        Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
        PlayerFragment_MembersInjector.injectEventBus(fragment, eventBus);
        CachedGadgetApiClient gadgetApiClient = appComponent.cachedGadgetApiClient();
        Preconditions.checkNotNull(gadgetApiClient, "Cannot return null from a non-@Nullable component method");
        PlayerFragment_MembersInjector.injectGadgetApiClient(fragment, gadgetApiClient);
        MelroTiaApiClient melroTiaApiClient = appComponent.melroTiaApiClient();
        Preconditions.checkNotNull(melroTiaApiClient, "Cannot return null from a non-@Nullable component method");
        PlayerFragment_MembersInjector.injectMelroTiaApiClient(fragment, melroTiaApiClient);
        MusicDao musicDao = appComponent.musicDao();
        Preconditions.checkNotNull(musicDao, "Cannot return null from a non-@Nullable component method");
        PlayerFragment_MembersInjector.injectMusicDao(fragment, musicDao);
        Picasso picasso = appComponent.picasso();
        Preconditions.checkNotNull(picasso, "Cannot return null from a non-@Nullable component method");
        PlayerFragment_MembersInjector.injectPicasso(fragment, picasso);
        PlaylistDao playlistDao = appComponent.playlistDao();
        Preconditions.checkNotNull(playlistDao, "Cannot return null from a non-@Nullable component method");
        PlayerFragment_MembersInjector.injectPlaylistDao(fragment, playlistDao);
        PlayerFragment_MembersInjector.injectMainPresenter(fragment, this.mainPresenterProvider.get());
        VideoCache videoCache = appComponent.videoCache();
        Preconditions.checkNotNull(videoCache, "Cannot return null from a non-@Nullable component method");
        PlayerFragment_MembersInjector.injectVideoCache(fragment, videoCache);
        VideoStatusService videoStatusService = appComponent.videoStatusService();
        Preconditions.checkNotNull(videoStatusService, "Cannot return null from a non-@Nullable component method");
        PlayerFragment_MembersInjector.injectVideoStatusService(fragment, videoStatusService);
        // getTokenUtils makes four more checked app component calls. A null there fails
        // mid-injection, after the fragment's first nine members are already set.
        PlayerFragment_MembersInjector.injectTokenUtils(fragment, this.getTokenUtils());
        Nicosid nicosid = appComponent.nicosid();
        Preconditions.checkNotNull(nicosid, "Cannot return null from a non-@Nullable component method");
        PlayerFragment_MembersInjector.injectNicosid(fragment, nicosid);
        // Read from the app component directly, not from gsonProvider, which only the search
        // result factory uses.
        Gson gson = appComponent.gson();
        Preconditions.checkNotNull(gson, "Cannot return null from a non-@Nullable component method");
        PlayerFragment_MembersInjector.injectGson(fragment, gson);
        return fragment;
    }

    private PlaylistDetailView injectPlaylistDetailView(PlaylistDetailView view) {
        // The presenter comes from the cached provider shared with MainActivity. The view model is
        // then read by a direct call that bypasses playlistDetailViewModelProvider, and the event
        // bus is read from the app component as well.
        PlaylistDetailView_MembersInjector.injectPresenter(view, this.playlistDetailPresenterProvider.get());
        PlaylistDetailViewModel viewModel = appComponent.playlistDetailViewModel();
        Preconditions.checkNotNull(viewModel, "Cannot return null from a non-@Nullable component method");
        PlaylistDetailView_MembersInjector.injectViewModel(view, viewModel);
        EventBus eventBus = appComponent.eventBus();
        Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
        PlaylistDetailView_MembersInjector.injectEventBus(view, eventBus);
        return view;
    }
    
    private PlaylistView injectPlaylistView(PlaylistView view) {
        // Only the cached PlaylistPresenter is set. This method makes no direct app component
        // call.
        PlaylistView_MembersInjector.injectPresenter(view, this.playlistPresenterProvider.get());
        return view;
    }
    
    /**
     * Takes no presenter from this component. All six members, from the video fetch JobManager to
     * the market presenter, are fetched from the app component on each injection in the order
     * shown, and a null stops the rest from being set.
     */
    private RankingResultView injectRankingResultView(RankingResultView view) {
        JobManager jobManager = appComponent.videoFetchJobManager();
        Preconditions.checkNotNull(jobManager, "Cannot return null from a non-@Nullable component method");
        RankingResultView_MembersInjector.injectJobManager(view, jobManager);
        EventBus eventBus = appComponent.eventBus();
        Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
        RankingResultView_MembersInjector.injectEventBus(view, eventBus);
        Picasso picasso = appComponent.picasso();
        Preconditions.checkNotNull(picasso, "Cannot return null from a non-@Nullable component method");
        RankingResultView_MembersInjector.injectPicasso(view, picasso);
        VideoStatusService videoStatusService = appComponent.videoStatusService();
        Preconditions.checkNotNull(videoStatusService, "Cannot return null from a non-@Nullable component method");
        RankingResultView_MembersInjector.injectVideoStatusService(view, videoStatusService);
        AdvertApiClient advertApiClient = appComponent.advertApiClient();
        Preconditions.checkNotNull(advertApiClient, "Cannot return null from a non-@Nullable component method");
        RankingResultView_MembersInjector.injectAdvertApiClient(view, advertApiClient);
        IMarketPresenter marketPresenter = appComponent.marketPresenter();
        Preconditions.checkNotNull(marketPresenter, "Cannot return null from a non-@Nullable component method");
        RankingResultView_MembersInjector.injectMarketPresenter(view, marketPresenter);
        return view;
    }
    
    /**
     * Both members come from the app component. DiscoverLinkCache is read by no other method of
     * this component.
     */
    private RankingSpinner injectRankingSpinner(RankingSpinner spinner) {
        RankingSpinnerPresenter presenter = appComponent.rankingSpinnerPresenter();
        Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable component method");
        RankingSpinner_MembersInjector.injectPresenter(spinner, presenter);
        DiscoverLinkCache linkCache = appComponent.discoverLinkCache();
        Preconditions.checkNotNull(linkCache, "Cannot return null from a non-@Nullable component method");
        RankingSpinner_MembersInjector.injectLinkCache(spinner, linkCache);
        return spinner;
    }
    
    /**
     * The presenter is appComponent.rankingPresenter(), the same call MainActivity uses, so
     * whether they share an instance is decided by the app component.
     */
    private RankingView injectRankingView(RankingView view) {
        RankingPresenter presenter = appComponent.rankingPresenter();
        Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable component method");
        RankingView_MembersInjector.injectPresenter(view, presenter);
        Picasso picasso = appComponent.picasso();
        Preconditions.checkNotNull(picasso, "Cannot return null from a non-@Nullable component method");
        RankingView_MembersInjector.injectPicasso(view, picasso);
        return view;
    }
    
    /**
     * The cached SearchResultPresenter is set first. The same six app component members as
     * RankingResultView then follow, in the same order.
     */
    private SearchResultView injectSearchResultView(SearchResultView view) {
        SearchResultView_MembersInjector.injectPresenter(view, this.searchResultPresenterProvider.get());
        JobManager jobManager = appComponent.videoFetchJobManager();
        Preconditions.checkNotNull(jobManager, "Cannot return null from a non-@Nullable component method");
        SearchResultView_MembersInjector.injectJobManager(view, jobManager);
        EventBus eventBus = appComponent.eventBus();
        Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
        SearchResultView_MembersInjector.injectEventBus(view, eventBus);
        Picasso picasso = appComponent.picasso();
        Preconditions.checkNotNull(picasso, "Cannot return null from a non-@Nullable component method");
        SearchResultView_MembersInjector.injectPicasso(view, picasso);
        VideoStatusService videoStatusService = appComponent.videoStatusService();
        Preconditions.checkNotNull(videoStatusService, "Cannot return null from a non-@Nullable component method");
        SearchResultView_MembersInjector.injectVideoStatusService(view, videoStatusService);
        AdvertApiClient advertApiClient = appComponent.advertApiClient();
        Preconditions.checkNotNull(advertApiClient, "Cannot return null from a non-@Nullable component method");
        SearchResultView_MembersInjector.injectAdvertApiClient(view, advertApiClient);
        IMarketPresenter marketPresenter = appComponent.marketPresenter();
        Preconditions.checkNotNull(marketPresenter, "Cannot return null from a non-@Nullable component method");
        SearchResultView_MembersInjector.injectMarketPresenter(view, marketPresenter);
        return view;
    }
    
    private SearchScreenView injectSearchScreenView(SearchScreenView view) {
        // Only this method reads searchPresenterProvider, so the first injection builds the
        // presenter from a factory given the action bar owner and the three search adapters.
        SearchScreenView_MembersInjector.injectPresenter(view, this.searchPresenterProvider.get());
        return view;
    }
    
    private SettingView injectSettingView(SettingView view) {
        // Only this method reads settingsPresenterProvider. Its factory holds the same
        // mainPresenterProvider the activity reads.
        SettingView_MembersInjector.injectPresenter(view, this.settingsPresenterProvider.get());
        return view;
    }
    
    private TutorialView injectTutorialView(TutorialView view) {
        // The cached TutorialPresenter is shared with MainActivity. The playlist preference then
        // comes from the app component, as it does for the activity.
        TutorialView_MembersInjector.injectPresenter(view, this.tutorialPresenterProvider.get());
        PlaylistPreference playlistPreference = appComponent.playlistPreference();
        Preconditions.checkNotNull(playlistPreference, "Cannot return null from a non-@Nullable component method");
        TutorialView_MembersInjector.injectPlaylistPreference(view, playlistPreference);
        return view;
    }
    
    private UpdateRequiredView injectUpdateRequiredView(UpdateRequiredView view) {
        // The presenter is built on first use here, since no other inject method reads this
        // provider.
        UpdateRequiredView_MembersInjector.injectPresenter(view, this.updateRequiredPresenterProvider.get());
        return view;
    }
    
    private VideoDetailView injectVideoDetailView(VideoDetailView view) {
        // This is the cached VideoDetailPresenter MainActivity also receives. The market presenter
        // is then read from the app component, not from marketPresenterProvider.
        VideoDetailView_MembersInjector.injectPresenter(view, this.videoDetailPresenterProvider.get());
        IMarketPresenter marketPresenter = appComponent.marketPresenter();
        Preconditions.checkNotNull(marketPresenter, "Cannot return null from a non-@Nullable component method");
        VideoDetailView_MembersInjector.injectMarketPresenter(view, marketPresenter);
        return view;
    }
    
    /**
     * Each public overload delegates to the matching private method and discards its return value,
     * which is the argument itself. Java picks the overload by the argument's static type, so a
     * subclass passed as its base type receives only the base type's members.
     */
    @Override
    public void inject(MainActivity activity) {
        injectMainActivity(activity);
    }
    
    @Override
    public void inject(NavigationDrawer drawer) {
        injectNavigationDrawer(drawer);
    }
    
    @Override
    public void inject(RankingSpinner spinner) {
        injectRankingSpinner(spinner);
    }
    
    @Override
    public void inject(PlaylistView view) {
        injectPlaylistView(view);
    }
    
    @Override
    public void inject(PlayerFragment fragment) {
        injectPlayerFragment(fragment);
    }
    
    @Override
    public void inject(PlaylistDetailView view) {
        injectPlaylistDetailView(view);
    }
    
    @Override
    public void inject(LoginView view) {
        injectLoginView(view);
    }
    
    @Override
    public void inject(ImportMylistView view) {
        injectImportMylistView(view);
    }
    
    @Override
    public void inject(RankingView view) {
        injectRankingView(view);
    }
    
    @Override
    public void inject(SearchScreenView view) {
        injectSearchScreenView(view);
    }
    
    @Override
    public void inject(SearchResultView view) {
        injectSearchResultView(view);
    }
    
    @Override
    public void inject(RankingResultView view) {
        injectRankingResultView(view);
    }
    
    @Override
    public void inject(SettingView view) {
        injectSettingView(view);
    }
    
    @Override
    public void inject(ApiErrorView view) {
        injectApiErrorView(view);
    }
    
    @Override
    public void inject(UpdateRequiredView view) {
        injectUpdateRequiredView(view);
    }
    
    @Override
    public void inject(VideoDetailView view) {
        injectVideoDetailView(view);
    }
    
    @Override
    public void inject(TutorialView view) {
        injectTutorialView(view);
    }

    /**
     * The parameter is named fragment but typed HomeView. Like the other overloads, it only
     * delegates.
     */
    @Override
	public void inject(HomeView fragment) {
		injectHomeView(fragment);
	}

    /**
     * Collects the single required AppComponent. The setter may be called more than once, and the
     * last non-null value wins.
     */
    public static final class Builder {
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * A null argument throws NullPointerException at once, so an explicit null is never
         * stored.
         */
        public Builder appComponent(AppComponent appComponentInstance) {
            appComponent = (AppComponent)Preconditions.checkNotNull(appComponentInstance);
            return this;
        }

        /**
         * Each call creates a new component. Two builds from one builder share the app component
         * but not their cached presenters.
         */
        public MainActivityComponent build() {
            // Throws IllegalStateException when appComponent was never set, before any provider is
            // created.
            Preconditions.checkBuilderRequirement(this.appComponent, AppComponent.class);
            return new DaggerMainActivityComponent(appComponent);
        }
    }

    /**
     * Each adapter like this one exposes one app component method as a Provider so that presenter
     * factories can take it. get calls the app component on every invocation and keeps nothing, so
     * repeated gets return whatever the app component returns each time. A null result throws
     * NullPointerException with the same message used throughout this class. This adapter feeds
     * only the settings presenter factory.
     */
    private static class AppMusicCacheHelperProvider implements Provider<MusicCacheHelper> {
        private final AppComponent appComponent;

        AppMusicCacheHelperProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MusicCacheHelper get() {
            MusicCacheHelper helper = appComponent.musicCacheHelper();
            Preconditions.checkNotNull(helper, "Cannot return null from a non-@Nullable component method");
            return helper;
        }
    }

    /**
     * Used only by the settings presenter factory.
     */
    private static class AppLocaleServiceProvider implements Provider<LocaleService> {
        private final AppComponent appComponent;

        AppLocaleServiceProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public LocaleService get() {
            LocaleService service = appComponent.localeService();
            Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable component method");
            return service;
        }
    }

    /**
     * Used only by the settings presenter factory, and asks appComponent.dataPreference() again on
     * each get.
     */
    private static class AppDataPreferenceProvider implements Provider<DataPreference> {
        private final AppComponent appComponent;

        AppDataPreferenceProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public DataPreference get() {
            DataPreference preference = appComponent.dataPreference();
            Preconditions.checkNotNull(preference, "Cannot return null from a non-@Nullable component method");
            return preference;
        }
    }

    /**
     * Used only by the search presenter factory.
     */
    private static class AppSuggestionCacheProvider implements Provider<SuggestionCache> {
        private final AppComponent appComponent;

        AppSuggestionCacheProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public SuggestionCache get() {
            SuggestionCache cache = appComponent.suggestionCache();
            Preconditions.checkNotNull(cache, "Cannot return null from a non-@Nullable component method");
            return cache;
        }
    }

    /**
     * Used only by the search presenter factory. Suggestions for the search screen reach the
     * presenter only through this adapter.
     */
    private static class AppSuggestionApiClientProvider implements Provider<SuggestionApiClient> {
        private final AppComponent appComponent;

        AppSuggestionApiClientProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public SuggestionApiClient get() {
            SuggestionApiClient client = appComponent.suggestionApiClient();
            Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable component method");
            return client;
        }
    }

    /**
     * Used only by the search presenter factory. No inject method reads the search history DAO
     * directly.
     */
    private static class AppSearchHistoryDaoProvider implements Provider<SearchHistoryDao> {
        private final AppComponent appComponent;

        AppSearchHistoryDaoProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public SearchHistoryDao get() {
            SearchHistoryDao dao = appComponent.searchHistoryDao();
            Preconditions.checkNotNull(dao, "Cannot return null from a non-@Nullable component method");
            return dao;
        }
    }

    /**
     * Used only by the search result presenter factory.
     */
    private static class AppSearchConditionPreferenceProvider implements Provider<SearchConditionPreference> {
        private final AppComponent appComponent;

        AppSearchConditionPreferenceProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public SearchConditionPreference get() {
            SearchConditionPreference preference = appComponent.searchConditionPreference();
            Preconditions.checkNotNull(preference, "Cannot return null from a non-@Nullable component method");
            return preference;
        }
    }

    /**
     * Used only by the search result presenter factory. PlayerFragment gets its Gson from a
     * separate direct app component call.
     */
    private static class AppGsonProvider implements Provider<Gson> {
        private final AppComponent appComponent;

        AppGsonProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Gson get() {
            Gson gson = appComponent.gson();
            Preconditions.checkNotNull(gson, "Cannot return null from a non-@Nullable component method");
            return gson;
        }
    }

    /**
     * Used only by the search result presenter factory.
     */
    private static class AppNicoBusApiClientProvider implements Provider<NicoBusApiClient> {
        private final AppComponent appComponent;

        AppNicoBusApiClientProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public NicoBusApiClient get() {
            NicoBusApiClient client = appComponent.nicoBusApiClient();
            Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable component method");
            return client;
        }
    }

    /**
     * Taken by both the confirm-delete popup factory and the playlist presenter factory. Each of
     * them calls get separately, so each call reaches the app component again.
     */
    private static class AppFeaturePreferenceProvider implements Provider<FeaturePreference> {
        private final AppComponent appComponent;

        AppFeaturePreferenceProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public FeaturePreference get() {
            FeaturePreference preference = appComponent.featurePreference();
            Preconditions.checkNotNull(preference, "Cannot return null from a non-@Nullable component method");
            return preference;
        }
    }

    /**
     * Used only by the playlist presenter factory. MainActivity and TutorialView call
     * appComponent.playlistPreference() themselves.
     */
    private static class AppPlaylistPreferenceProvider implements Provider<PlaylistPreference> {
        private final AppComponent appComponent;

        AppPlaylistPreferenceProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public PlaylistPreference get() {
            PlaylistPreference preference = appComponent.playlistPreference();
            Preconditions.checkNotNull(preference, "Cannot return null from a non-@Nullable component method");
            return preference;
        }
    }

    /**
     * Used only by the playlist detail presenter factory.
     */
    private static class AppGuestMyListApiClientProvider implements Provider<GuestMyListApiClient> {
        private final AppComponent appComponent;

        AppGuestMyListApiClientProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public GuestMyListApiClient get() {
            GuestMyListApiClient client = appComponent.guestMyListApiClient();
            Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable component method");
            return client;
        }
    }

    /**
     * Taken by the playlist detail and playlist presenter factories. It reads mylistJobManager(),
     * not the video fetch or mylist import queue.
     */
    private static class AppMylistJobManagerProvider implements Provider<JobManager> {
        private final AppComponent appComponent;

        AppMylistJobManagerProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public JobManager get() {
            JobManager manager = appComponent.mylistJobManager();
            Preconditions.checkNotNull(manager, "Cannot return null from a non-@Nullable component method");
            return manager;
        }
    }

    /**
     * Used only by the playlist detail presenter factory. PlayerFragment reads the MelroTia client
     * from the app component directly.
     */
    private static class AppMelroTiaApiClientProvider implements Provider<MelroTiaApiClient> {
        private final AppComponent appComponent;

        AppMelroTiaApiClientProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MelroTiaApiClient get() {
            MelroTiaApiClient client = appComponent.melroTiaApiClient();
            Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable component method");
            return client;
        }
    }

    /**
     * Taken by the playlist detail, playlist and search result presenter factories. Several views
     * read the video status service from the app component directly instead.
     */
    private static class AppVideoStatusServiceProvider implements Provider<VideoStatusService> {
        private final AppComponent appComponent;

        AppVideoStatusServiceProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public VideoStatusService get() {
            VideoStatusService service = appComponent.videoStatusService();
            Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable component method");
            return service;
        }
    }

    /**
     * Used only by the playlist detail presenter factory. Six inject methods read Picasso from the
     * app component directly.
     */
    private static class AppPicassoProvider implements Provider<Picasso> {
        private final AppComponent appComponent;

        AppPicassoProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Picasso get() {
            Picasso picasso = appComponent.picasso();
            Preconditions.checkNotNull(picasso, "Cannot return null from a non-@Nullable component method");
            return picasso;
        }
    }

    /**
     * Used only by the playlist detail presenter factory. PlaylistDetailView receives its view
     * model by a direct app component call.
     */
    private static class AppPlaylistDetailViewModelProvider implements Provider<PlaylistDetailViewModel> {
        private final AppComponent appComponent;

        AppPlaylistDetailViewModelProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public PlaylistDetailViewModel get() {
            PlaylistDetailViewModel viewModel = appComponent.playlistDetailViewModel();
            Preconditions.checkNotNull(viewModel, "Cannot return null from a non-@Nullable component method");
            return viewModel;
        }
    }

    /**
     * Used only by the login presenter factory.
     */
    private static class AppLoginViewModelProvider implements Provider<LoginViewModel> {
        private final AppComponent appComponent;

        AppLoginViewModelProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public LoginViewModel get() {
            LoginViewModel viewModel = appComponent.loginViewModel();
            Preconditions.checkNotNull(viewModel, "Cannot return null from a non-@Nullable component method");
            return viewModel;
        }
    }

    /**
     * Used only by the import mylist presenter factory.
     */
    private static class AppMylistImportNotificationManagerProvider implements Provider<MylistImportNotificationManager> {
        private final AppComponent appComponent;

        AppMylistImportNotificationManagerProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MylistImportNotificationManager get() {
            MylistImportNotificationManager manager = appComponent.mylistImportNotificationManager();
            Preconditions.checkNotNull(manager, "Cannot return null from a non-@Nullable component method");
            return manager;
        }
    }

    /**
     * Used only by the import mylist presenter factory. It reads mylistImportJobManager(), which
     * is distinct from the other two JobManager methods.
     */
    private static class AppMylistImportJobManagerProvider implements Provider<JobManager> {
        private final AppComponent appComponent;

        AppMylistImportJobManagerProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public JobManager get() {
            JobManager manager = appComponent.mylistImportJobManager();
            Preconditions.checkNotNull(manager, "Cannot return null from a non-@Nullable component method");
            return manager;
        }
    }

    /**
     * Used only by the import mylist presenter factory.
     */
    private static class AppImportMylistViewModelProvider implements Provider<ImportMylistViewModel> {
        private final AppComponent appComponent;

        AppImportMylistViewModelProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ImportMylistViewModel get() {
            ImportMylistViewModel viewModel = appComponent.importMylistViewModel();
            Preconditions.checkNotNull(viewModel, "Cannot return null from a non-@Nullable component method");
            return viewModel;
        }
    }

    /**
     * Taken by the video detail, playlist detail and playlist presenter factories.
     */
    private static class AppAdvertApiClientProvider implements Provider<AdvertApiClient> {
        private final AppComponent appComponent;

        AppAdvertApiClientProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public AdvertApiClient get() {
            AdvertApiClient client = appComponent.advertApiClient();
            Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable component method");
            return client;
        }
    }

    /**
     * Taken by ten presenter factories, more than any other adapter except the event bus one.
     * MainActivity reads the action bar owner directly.
     */
    private static class AppActionBarOwnerProvider implements Provider<ActionBarOwner> {
        private final AppComponent appComponent;

        AppActionBarOwnerProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ActionBarOwner get() {
            ActionBarOwner owner = appComponent.actionBarOwner();
            Preconditions.checkNotNull(owner, "Cannot return null from a non-@Nullable component method");
            return owner;
        }
    }

    /**
     * Used only by the main presenter factory. HomeView and MainActivity read the watch log
     * service from the app component directly.
     */
    private static class AppWatchEventLogServiceProvider implements Provider<WatchEventLogService> {
        private final AppComponent appComponent;

        AppWatchEventLogServiceProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public WatchEventLogService get() {
            WatchEventLogService service = appComponent.watchEventLogService();
            Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable component method");
            return service;
        }
    }

    /**
     * Taken by the main and search result presenter factories.
     */
    private static class AppRecommendApiClientProvider implements Provider<RecommendApiClient> {
        private final AppComponent appComponent;

        AppRecommendApiClientProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public RecommendApiClient get() {
            RecommendApiClient client = appComponent.recommendApiClient();
            Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable component method");
            return client;
        }
    }

    /**
     * Taken by the main, playlist detail and playlist presenter factories. Several views read the
     * market presenter from the app component directly.
     */
    private static class AppMarketPresenterProvider implements Provider<IMarketPresenter> {
        private final AppComponent appComponent;

        AppMarketPresenterProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public IMarketPresenter get() {
            IMarketPresenter presenter = appComponent.marketPresenter();
            Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable component method");
            return presenter;
        }
    }

    /**
     * Taken by the main, playlist detail and playlist presenter factories.
     */
    private static class AppPlayListUtilsProvider implements Provider<PlayListUtils> {
        private final AppComponent appComponent;

        AppPlayListUtilsProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public PlayListUtils get() {
            PlayListUtils utils = appComponent.playListUtils();
            Preconditions.checkNotNull(utils, "Cannot return null from a non-@Nullable component method");
            return utils;
        }
    }

    /**
     * Taken by the main, playlist detail, playlist and search result presenter factories. It reads
     * videoFetchJobManager(), the same method the result views call directly.
     */
    private static class AppVideoFetchJobManagerProvider implements Provider<JobManager> {
        private final AppComponent appComponent;

        AppVideoFetchJobManagerProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public JobManager get() {
            JobManager manager = appComponent.videoFetchJobManager();
            Preconditions.checkNotNull(manager, "Cannot return null from a non-@Nullable component method");
            return manager;
        }
    }

    /**
     * Taken by the main and playlist detail presenter factories.
     */
    private static class AppPlaylistDaoProvider implements Provider<PlaylistDao> {
        private final AppComponent appComponent;

        AppPlaylistDaoProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public PlaylistDao get() {
            PlaylistDao dao = appComponent.playlistDao();
            Preconditions.checkNotNull(dao, "Cannot return null from a non-@Nullable component method");
            return dao;
        }
    }

    /**
     * Taken by the main and playlist detail presenter factories.
     */
    private static class AppMusicDaoProvider implements Provider<MusicDao> {
        private final AppComponent appComponent;

        AppMusicDaoProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MusicDao get() {
            MusicDao dao = appComponent.musicDao();
            Preconditions.checkNotNull(dao, "Cannot return null from a non-@Nullable component method");
            return dao;
        }
    }

    /**
     * Used only by the main presenter factory.
     */
    private static class AppUpdatePreferenceProvider implements Provider<UpdatePreference> {
        private final AppComponent appComponent;

        AppUpdatePreferenceProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public UpdatePreference get() {
            UpdatePreference preference = appComponent.updatePreference();
            Preconditions.checkNotNull(preference, "Cannot return null from a non-@Nullable component method");
            return preference;
        }
    }

    /**
     * Taken by the TokenUtils factory and by the navigation drawer, main, login and settings
     * presenter factories.
     */
    private static class AppLoginApiClientProvider implements Provider<LoginApiClient> {
        private final AppComponent appComponent;

        AppLoginApiClientProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public LoginApiClient get() {
            LoginApiClient client = appComponent.loginApiClient();
            Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable component method");
            return client;
        }
    }

    /**
     * Taken by the navigation drawer, main, video detail, playlist detail and settings presenter
     * factories.
     */
    private static class AppMemberUtilsProvider implements Provider<MemberUtils> {
        private final AppComponent appComponent;

        AppMemberUtilsProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MemberUtils get() {
            MemberUtils utils = appComponent.memberUtils();
            Preconditions.checkNotNull(utils, "Cannot return null from a non-@Nullable component method");
            return utils;
        }
    }

    /**
     * Taken by the navigation drawer, main, playlist detail, playlist and search result presenter
     * factories.
     */
    private static class AppVideoCacheProvider implements Provider<VideoCache> {
        private final AppComponent appComponent;

        AppVideoCacheProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public VideoCache get() {
            VideoCache cache = appComponent.videoCache();
            Preconditions.checkNotNull(cache, "Cannot return null from a non-@Nullable component method");
            return cache;
        }
    }

    /**
     * Taken by the TokenUtils factory and by the navigation drawer, main, video detail and
     * settings presenter factories.
     */
    private static class AppUserLoginDaoProvider implements Provider<UserLoginDao> {
        private final AppComponent appComponent;

        AppUserLoginDaoProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public UserLoginDao get() {
            UserLoginDao dao = appComponent.userLoginDao();
            Preconditions.checkNotNull(dao, "Cannot return null from a non-@Nullable component method");
            return dao;
        }
    }

    /**
     * Taken by seven presenter factories: navigation drawer, main, video detail, login, playlist
     * detail, playlist and settings.
     */
    private static class AppNicosidProvider implements Provider<Nicosid> {
        private final AppComponent appComponent;

        AppNicosidProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Nicosid get() {
            Nicosid nicosid = appComponent.nicosid();
            Preconditions.checkNotNull(nicosid, "Cannot return null from a non-@Nullable component method");
            return nicosid;
        }
    }

    /**
     * Taken by the same seven presenter factories as the nicosid adapter.
     */
    private static class AppCachedGadgetApiClientProvider implements Provider<CachedGadgetApiClient> {
        private final AppComponent appComponent;

        AppCachedGadgetApiClientProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public CachedGadgetApiClient get() {
            CachedGadgetApiClient client = appComponent.cachedGadgetApiClient();
            Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable component method");
            return client;
        }
    }

    /**
     * Taken by the TokenUtils factory and ten presenter factories. Inject methods still read the
     * event bus from the app component directly instead of through this adapter.
     */
    private static class AppEventBusProvider implements Provider<EventBus> {
        private final AppComponent appComponent;

        AppEventBusProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public EventBus get() {
            EventBus eventBus = appComponent.eventBus();
            Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
            return eventBus;
        }
    }

    /**
     * Taken by the navigation drawer, login, playlist detail and playlist presenter factories. No
     * inject method reads the DAO session directly.
     */
    private static class AppDaoSessionProvider implements Provider<DaoSession> {
        private final AppComponent appComponent;

        AppDaoSessionProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public DaoSession get() {
            DaoSession session = appComponent.daoSession();
            Preconditions.checkNotNull(session, "Cannot return null from a non-@Nullable component method");
            return session;
        }
    }

    /**
     * Taken by the TokenUtils factory and by the navigation drawer, main, import mylist and
     * playlist presenter factories. getTokenUtils reads the context directly instead.
     */
    private static class AppContextProvider implements Provider<Context> {
        private final AppComponent appComponent;

        AppContextProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Context get() {
            Context context = appComponent.context();
            Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable component method");
            return context;
        }
    }
}
