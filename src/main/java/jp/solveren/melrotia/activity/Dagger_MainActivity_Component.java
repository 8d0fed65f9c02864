/*
 * Wires the main screen's activity, views and presenters to their dependencies and hands them out
 * through the inject methods. A Builder takes the parent MelroTia.Component, which is required,
 * and an ActivityModule, which defaults if absent. The constructor then runs initialize() and
 * initialize1() in that order, building one provider or members injector per dependency. Most
 * providers forward to the matching parent method and reject null. Presenters built here are
 * either cached per instance or, for the two popup presenters, left uncached. Each inject(...)
 * call fills its target's fields from these providers, so all targets injected through one
 * instance see the same cached presenters.
 */
package jp.solveren.melrotia.activity;

import android.content.Context;

import com.path.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;

import dagger.Factory;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

import jp.solveren.melrotia.MelroTia;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.login.LoginApiClient;
import jp.solveren.melrotia.api.search.SearchApiClient;
import jp.solveren.melrotia.api.search.SuggestionApiClient;
import jp.solveren.melrotia.di.module.ActivityModule;
import jp.solveren.melrotia.di.module.ActivityModule$$ActivityFactory;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.cache.DiscoverLinkCache;
import jp.solveren.melrotia.model.cache.SuggestionCache;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.local.PlayListDao;
import jp.solveren.melrotia.model.local.SearchHistoryDao;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.model.preference.DataPreference;
import jp.solveren.melrotia.model.preference.LoginPreference;
import jp.solveren.melrotia.model.preference.UpdatePreference;
import jp.solveren.melrotia.presenter.AddToPlayListPopupPresenter;
import jp.solveren.melrotia.presenter.AddToPlayListPopupPresenter$$Factory;
import jp.solveren.melrotia.presenter.CreatePlayListPopupPresenter;
import jp.solveren.melrotia.presenter.CreatePlayListPopupPresenter$$Factory;
import jp.solveren.melrotia.presenter.DetailPresenter;
import jp.solveren.melrotia.presenter.DetailPresenter$$Factory;
import jp.solveren.melrotia.presenter.ImportMyListPresenter;
import jp.solveren.melrotia.presenter.ImportMyListPresenter$$Factory;
import jp.solveren.melrotia.presenter.LoginPresenter;
import jp.solveren.melrotia.presenter.LoginPresenter$$Factory;
import jp.solveren.melrotia.presenter.MainPresenter;
import jp.solveren.melrotia.presenter.MainPresenter$$Factory;
import jp.solveren.melrotia.presenter.NavigationDrawerPresenter;
import jp.solveren.melrotia.presenter.NavigationDrawerPresenter$$Factory;
import jp.solveren.melrotia.presenter.PlayListDetailPresenter;
import jp.solveren.melrotia.presenter.PlayListDetailPresenter$$Factory;
import jp.solveren.melrotia.presenter.PlayListPresenter;
import jp.solveren.melrotia.presenter.PlayListPresenter$$Factory;
import jp.solveren.melrotia.presenter.PlayerPanelPresenter;
import jp.solveren.melrotia.presenter.PlayerPanelPresenter$$Factory;
import jp.solveren.melrotia.presenter.RankingPresenter;
import jp.solveren.melrotia.presenter.RankingSpinnerPresenter;
import jp.solveren.melrotia.presenter.SearchPresenter;
import jp.solveren.melrotia.presenter.SearchPresenter$$Factory;
import jp.solveren.melrotia.presenter.SearchResultPresenter;
import jp.solveren.melrotia.presenter.SearchResultPresenter$$Factory;
import jp.solveren.melrotia.presenter.SettingsPresenter;
import jp.solveren.melrotia.presenter.SettingsPresenter$$Factory;
import jp.solveren.melrotia.presenter.UpdateRequiredPresenter;
import jp.solveren.melrotia.presenter.UpdateRequiredPresenter$$Factory;
import jp.solveren.melrotia.presenter.notification.MyListImportNotificationManager;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.view.DetailView;
import jp.solveren.melrotia.view.DetailView$$MembersInjector;
import jp.solveren.melrotia.view.ImportMyListView;
import jp.solveren.melrotia.view.ImportMyListView$$MembersInjector;
import jp.solveren.melrotia.view.LoginView;
import jp.solveren.melrotia.view.LoginView$$MembersInjector;
import jp.solveren.melrotia.view.NavigationDrawer;
import jp.solveren.melrotia.view.NavigationDrawer$$MembersInjector;
import jp.solveren.melrotia.view.PlayListDetailView;
import jp.solveren.melrotia.view.PlayListDetailView$$MembersInjector;
import jp.solveren.melrotia.view.PlayListView;
import jp.solveren.melrotia.view.PlayListView$$MembersInjector;
import jp.solveren.melrotia.view.PlayerView;
import jp.solveren.melrotia.view.PlayerView$$MembersInjector;
import jp.solveren.melrotia.view.RankingResultView;
import jp.solveren.melrotia.view.RankingResultView$$MembersInjector;
import jp.solveren.melrotia.view.RankingSpinner;
import jp.solveren.melrotia.view.RankingSpinner$$MembersInjector;
import jp.solveren.melrotia.view.RankingView;
import jp.solveren.melrotia.view.RankingView$$MembersInjector;
import jp.solveren.melrotia.view.SearchResultView;
import jp.solveren.melrotia.view.SearchResultView$$MembersInjector;
import jp.solveren.melrotia.view.SearchScreenView;
import jp.solveren.melrotia.view.SearchScreenView$$MembersInjector;
import jp.solveren.melrotia.view.SettingView;
import jp.solveren.melrotia.view.SettingView$$MembersInjector;
import jp.solveren.melrotia.view.UpdateRequiredView;
import jp.solveren.melrotia.view.UpdateRequiredView$$MembersInjector;
import jp.solveren.melrotia.view.customview.ApiErrorView;
import jp.solveren.melrotia.view.customview.ApiErrorView$$MembersInjector;
import jp.solveren.melrotia.view.customview.PlayerPanelLayout;
import jp.solveren.melrotia.view.customview.PlayerPanelLayout$$MembersInjector;
import jp.solveren.melrotia.viewmodel.ImportMyListViewModel;
import jp.solveren.melrotia.viewmodel.LoginViewModel;
import jp.solveren.melrotia.viewmodel.PlayListDetailViewModel;

/**
 * Object graph for the main screen. Presenters wrapped in ScopedProvider exist once per instance
 * of this class, so building a new component gives new presenters. Everything read through
 * `component` is whatever the parent MelroTia.Component hands out, with whatever lifetime the
 * parent gives it.
 */
public final class Dagger_MainActivity_Component implements MainActivity.Component {
  /**
   * Assigned first in initialize(), so every presenter and view injector that names it receives a
   * real provider rather than a null field.
   */
  private Provider<ActionBarOwner> actionBarOwnerProvider;

  /**
   * The only provider built from activityModule; everything else that is not built here comes from
   * the parent component.
   */
  private Provider<MainActivity> activityProvider;

  /**
   * Not wrapped in ScopedProvider, so this class keeps no single AddToPlayListPopupPresenter.
   * MainPresenter and SearchResultPresenter each read it when they are first built.
   */
  private Provider<AddToPlayListPopupPresenter> addToPlayListPopupPresenterProvider;

  private MembersInjector<ApiErrorView> apiErrorViewMembersInjector;

  private Provider<CachedGadgetApiClient> cachedGadgetApiClientProvider;

  private Provider<Context> contextProvider;

  private Provider<CreatePlayListPopupPresenter> createPlayListPopupPresenterProvider;

  private Provider<DaoSession> daoSessionProvider;

  private Provider<DataPreference> dataPreferenceProvider;

  private Provider<DetailPresenter> detailPresenterProvider;

  private MembersInjector<DetailView> detailViewMembersInjector;

  private Provider<DiscoverLinkCache> discoverLinkCacheProvider;

  private Provider<EventBus> eventBusProvider;

  private Provider<ImportMyListPresenter> importMyListPresenterProvider;

  private MembersInjector<ImportMyListView> importMyListViewMembersInjector;

  private Provider<ImportMyListViewModel> importMyListViewModelProvider;

  private Provider<LoginApiClient> loginApiClientProvider;

  private Provider<LoginPreference> loginPreferenceProvider;

  private Provider<LoginPresenter> loginPresenterProvider;

  private MembersInjector<LoginView> loginViewMembersInjector;

  private Provider<LoginViewModel> loginViewModelProvider;

  /**
   * Used only by inject(MainActivity). It is assigned after every presenter provider it takes, so
   * those fields are already non-null when it is created.
   */
  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private Provider<MainPresenter> mainPresenterProvider;

  private Provider<MusicDao> musicDaoProvider;

  /**
   * One of two JobManager providers. They differ only in which parent method they forward to:
   * myListImportJobManager() here, videoFetchJobManager() for the other. Swapping them in a
   * create(...) call would still compile but would hand a consumer the wrong JobManager.
   */
  private Provider<JobManager> myListImportJobManagerProvider;

  private Provider<MyListImportNotificationManager> myListImportNotificationManagerProvider;

  private MembersInjector<NavigationDrawer> navigationDrawerMembersInjector;

  private Provider<NavigationDrawerPresenter> navigationDrawerPresenterProvider;

  private Provider<Nicosid> nicosidProvider;

  private Provider<Picasso> picassoProvider;

  private Provider<PlayListDao> playListDaoProvider;

  private Provider<PlayListDetailPresenter> playListDetailPresenterProvider;

  private MembersInjector<PlayListDetailView> playListDetailViewMembersInjector;

  private Provider<PlayListDetailViewModel> playListDetailViewModelProvider;

  private Provider<PlayListPresenter> playListPresenterProvider;

  private MembersInjector<PlayListView> playListViewMembersInjector;

  private MembersInjector<PlayerPanelLayout> playerPanelLayoutMembersInjector;

  private Provider<PlayerPanelPresenter> playerPanelPresenterProvider;

  private MembersInjector<PlayerView> playerViewMembersInjector;

  private Provider<RankingPresenter> rankingPresenterProvider;

  private MembersInjector<RankingResultView> rankingResultViewMembersInjector;

  private MembersInjector<RankingSpinner> rankingSpinnerMembersInjector;

  private Provider<RankingSpinnerPresenter> rankingSpinnerPresenterProvider;

  private MembersInjector<RankingView> rankingViewMembersInjector;

  private Provider<SearchApiClient> searchApiClientProvider;

  private Provider<SearchHistoryDao> searchHistoryDaoProvider;

  private Provider<SearchPresenter> searchPresenterProvider;

  private Provider<SearchResultPresenter> searchResultPresenterProvider;

  private MembersInjector<SearchResultView> searchResultViewMembersInjector;

  private MembersInjector<SearchScreenView> searchScreenViewMembersInjector;

  private MembersInjector<SettingView> settingViewMembersInjector;

  private Provider<SettingsPresenter> settingsPresenterProvider;

  private Provider<SuggestionApiClient> suggestionApiClientProvider;

  private Provider<SuggestionCache> suggestionCacheProvider;

  private Provider<UpdatePreference> updatePreferenceProvider;

  private Provider<UpdateRequiredPresenter> updateRequiredPresenterProvider;

  private MembersInjector<UpdateRequiredView> updateRequiredViewMembersInjector;

  private Provider<UserLoginDao> userLoginDaoProvider;

  private Provider<VideoCache> videoCacheProvider;

  /**
   * Feeds the playlist and popup presenters and the search and ranking result views. See
   * myListImportJobManagerProvider for why the two JobManager providers must not be swapped.
   */
  private Provider<JobManager> videoFetchJobManagerProvider;

  private Provider<VideoStatusService> videoStatusServiceProvider;

  /**
   * Either the module given to the Builder or a default ActivityModule made in build(), so it is
   * never null once the constructor runs.
   */
  private final ActivityModule activityModule;

  /**
   * The parent graph. Every forwarding Factory reads it inside get(), not while wiring. It is
   * final and set before initialize() runs, so those reads always see this same parent.
   */
  private final MelroTia.Component component;

  private Dagger_MainActivity_Component(Builder builder) {
    // Checked only when the JVM runs with assertions enabled. The constructor is private and
    // build() passes its own Builder.
    assert builder != null;
    this.activityModule = builder.activityModule;
    this.component = builder.component;
    // initialize1() reads fields set by initialize(), such as activityProvider, picassoProvider,
    // eventBusProvider and mainPresenterProvider. Swapping these two calls would pass null
    // providers into the presenters and view injectors built there.
    initialize();
    initialize1();
  }

  /**
   * Callers must call component(...) before build() or build() throws; activityModule(...) may be
   * skipped.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds the first part of the graph, and the order of its lines matters. Each create(...)
   * receives the current value of the provider fields it names, so a field must be assigned above
   * every line that passes it on. For example, moving the navigationDrawerPresenterProvider
   * assignment below playerPanelPresenterProvider would hand PlayerPanelPresenter$$Factory a null.
   */
  @SuppressWarnings("unchecked")
  private void initialize() {
    // Like every anonymous Factory in this class, this one calls the parent method on each get()
    // and caches nothing here, so any reuse is the parent's doing. A null from the parent becomes
    // a NullPointerException at that get(), not at build time.
    this.actionBarOwnerProvider =
        new Factory<ActionBarOwner>() {
          @Override
          public ActionBarOwner get() {
            ActionBarOwner rtn = component.actionBarOwner();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    // Handed to several cached presenters and view injectors below; what it yields for a default
    // module is up to ActivityModule.
    this.activityProvider = ActivityModule$$ActivityFactory.create(activityModule);
    this.contextProvider =
        new Factory<Context>() {
          @Override
          public Context get() {
            Context rtn = component.context();
            // Example: if the parent's context() returned null, build() would still succeed. The
            // exception would appear only when something first pulls a Context, such as
            // inject(MainActivity) building the cached NavigationDrawerPresenter.
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    this.daoSessionProvider =
        new Factory<DaoSession>() {
          @Override
          public DaoSession get() {
            DaoSession rtn = component.daoSession();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    this.eventBusProvider =
        new Factory<EventBus>() {
          @Override
          public EventBus get() {
            // Handed to more presenters and view injectors in this class than any other provider.
            // Each of them gets whatever the parent returns on that call.
            EventBus rtn = component.eventBus();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    this.cachedGadgetApiClientProvider =
        new Factory<CachedGadgetApiClient>() {
          @Override
          public CachedGadgetApiClient get() {
            CachedGadgetApiClient rtn = component.cachedGadgetApiClient();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    this.nicosidProvider =
        new Factory<Nicosid>() {
          @Override
          public Nicosid get() {
            Nicosid rtn = component.nicosid();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    this.userLoginDaoProvider =
        new Factory<UserLoginDao>() {
          @Override
          public UserLoginDao get() {
            UserLoginDao rtn = component.userLoginDao();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    this.videoCacheProvider =
        new Factory<VideoCache>() {
          @Override
          public VideoCache get() {
            VideoCache rtn = component.videoCache();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    // The first get() builds the presenter and later calls reuse it. PlayerPanelPresenter,
    // MainPresenter, MainActivity and NavigationDrawer therefore receive one
    // NavigationDrawerPresenter per component. The no-op members injector adds no field injection
    // after the constructor runs.
    this.navigationDrawerPresenterProvider =
        ScopedProvider.create(
            NavigationDrawerPresenter$$Factory.create(
                MembersInjectors.noOp(),
                activityProvider,
                contextProvider,
                daoSessionProvider,
                eventBusProvider,
                cachedGadgetApiClientProvider,
                nicosidProvider,
                userLoginDaoProvider,
                videoCacheProvider)
                  );
    // Taken from the parent on each get() rather than built here. Whether MainActivity and
    // RankingSpinner see the same instance is therefore decided by the parent, not by this class.
    this.rankingSpinnerPresenterProvider =
        new Factory<RankingSpinnerPresenter>() {
          @Override
          public RankingSpinnerPresenter get() {
            RankingSpinnerPresenter rtn = component.rankingSpinnerPresenter();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    // Needs navigationDrawerPresenterProvider, which is why that is assigned first. Being cached,
    // this one instance goes to MainPresenter, PlayerView, PlayerPanelLayout and MainActivity.
    this.playerPanelPresenterProvider =
        ScopedProvider.create(
            PlayerPanelPresenter$$Factory.create(
                MembersInjectors.noOp(),
                contextProvider,
                eventBusProvider,
                navigationDrawerPresenterProvider)
                  );
    // Parent-supplied and shared by MainPresenter, the playlist presenters, SearchResultPresenter
    // and the add-to-playlist popup.
    this.playListDaoProvider =
        new Factory<PlayListDao>() {
          @Override
          public PlayListDao get() {
            PlayListDao rtn = component.playListDao();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    this.videoStatusServiceProvider =
        new Factory<VideoStatusService>() {
          @Override
          public VideoStatusService get() {
            VideoStatusService rtn = component.videoStatusService();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    this.videoFetchJobManagerProvider =
        new Factory<JobManager>() {
          @Override
          public JobManager get() {
            JobManager rtn = component.videoFetchJobManager();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    // Left unscoped, and its only consumer here is addToPlayListPopupPresenterProvider. Nothing in
    // this class reuses a CreatePlayListPopupPresenter across calls; each
    // AddToPlayListPopupPresenter gets what the factory yields when it is built.
    this.createPlayListPopupPresenterProvider =
        CreatePlayListPopupPresenter$$Factory.create(
            MembersInjectors.noOp(),
            daoSessionProvider,
            eventBusProvider,
            videoFetchJobManagerProvider)
              ;
    this.musicDaoProvider =
        new Factory<MusicDao>() {
          @Override
          public MusicDao get() {
            MusicDao rtn = component.musicDao();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    // Also unscoped, and placed after createPlayListPopupPresenterProvider, playListDaoProvider
    // and musicDaoProvider, which it takes. MainPresenter and SearchResultPresenter each read it
    // once when first built. Since no cache sits in between here, nothing in this class makes
    // those two share one popup presenter.
    this.addToPlayListPopupPresenterProvider =
        AddToPlayListPopupPresenter$$Factory.create(
            MembersInjectors.noOp(),
            createPlayListPopupPresenterProvider,
            playListDaoProvider,
            musicDaoProvider,
            videoFetchJobManagerProvider,
            eventBusProvider)
              ;
    this.updatePreferenceProvider =
        new Factory<UpdatePreference>() {
          @Override
          public UpdatePreference get() {
            UpdatePreference rtn = component.updatePreference();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    // Built only after every provider it names, including the cached drawer and player panel
    // presenters and the uncached popup presenter. LoginPresenter, DetailPresenter,
    // SettingsPresenter, PlayerView and MainActivity all receive this single cached MainPresenter.
    this.mainPresenterProvider =
        ScopedProvider.create(
            MainPresenter$$Factory.create(
                MembersInjectors.noOp(),
                contextProvider,
                navigationDrawerPresenterProvider,
                playerPanelPresenterProvider,
                cachedGadgetApiClientProvider,
                eventBusProvider,
                userLoginDaoProvider,
                playListDaoProvider,
                videoCacheProvider,
                videoStatusServiceProvider,
                addToPlayListPopupPresenterProvider,
                updatePreferenceProvider)
                  );
    // Parent-supplied. The same provider feeds PlayListDetailPresenter and PlayListDetailView, so
    // whether they hold one view model depends on the lifetime the parent gives it.
    this.playListDetailViewModelProvider =
        new Factory<PlayListDetailViewModel>() {
          @Override
          public PlayListDetailViewModel get() {
            PlayListDetailViewModel rtn = component.playListDetailViewModel();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    this.picassoProvider =
        new Factory<Picasso>() {
          @Override
          public Picasso get() {
            Picasso rtn = component.picasso();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    // Uses playListDetailViewModelProvider and picassoProvider, which are assigned just above.
    // MainActivity and PlayListDetailView get this one cached presenter.
    this.playListDetailPresenterProvider =
        ScopedProvider.create(
            PlayListDetailPresenter$$Factory.create(
                MembersInjectors.noOp(),
                activityProvider,
                contextProvider,
                playListDetailViewModelProvider,
                actionBarOwnerProvider,
                daoSessionProvider,
                eventBusProvider,
                picassoProvider,
                videoCacheProvider,
                videoStatusServiceProvider,
                playListDaoProvider,
                musicDaoProvider,
                videoFetchJobManagerProvider)
                  );
    // Cached, and shared between MainActivity and PlayListView, which both read it through their
    // members injectors.
    this.playListPresenterProvider =
        ScopedProvider.create(
            PlayListPresenter$$Factory.create(
                MembersInjectors.noOp(),
                activityProvider,
                daoSessionProvider,
                actionBarOwnerProvider,
                contextProvider,
                videoCacheProvider,
                videoStatusServiceProvider,
                eventBusProvider)
                  );
    this.importMyListViewModelProvider =
        new Factory<ImportMyListViewModel>() {
          @Override
          public ImportMyListViewModel get() {
            ImportMyListViewModel rtn = component.importMyListViewModel();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    this.myListImportJobManagerProvider =
        new Factory<JobManager>() {
          @Override
          public JobManager get() {
            JobManager rtn = component.myListImportJobManager();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    this.loginPreferenceProvider =
        new Factory<LoginPreference>() {
          @Override
          public LoginPreference get() {
            LoginPreference rtn = component.loginPreference();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    this.myListImportNotificationManagerProvider =
        new Factory<MyListImportNotificationManager>() {
          @Override
          public MyListImportNotificationManager get() {
            MyListImportNotificationManager rtn = component.myListImportNotificationManager();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    // Depends on four providers assigned just above it: the view model, the import JobManager, the
    // login preference and the notification manager. MainActivity and ImportMyListView share this
    // cached presenter.
    this.importMyListPresenterProvider =
        ScopedProvider.create(
            ImportMyListPresenter$$Factory.create(
                MembersInjectors.noOp(),
                actionBarOwnerProvider,
                eventBusProvider,
                importMyListViewModelProvider,
                myListImportJobManagerProvider,
                loginPreferenceProvider,
                activityProvider,
                myListImportNotificationManagerProvider)
                  );
    this.searchHistoryDaoProvider =
        new Factory<SearchHistoryDao>() {
          @Override
          public SearchHistoryDao get() {
            SearchHistoryDao rtn = component.searchHistoryDao();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    this.suggestionApiClientProvider =
        new Factory<SuggestionApiClient>() {
          @Override
          public SuggestionApiClient get() {
            SuggestionApiClient rtn = component.suggestionApiClient();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    this.suggestionCacheProvider =
        new Factory<SuggestionCache>() {
          @Override
          public SuggestionCache get() {
            SuggestionCache rtn = component.suggestionCache();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    // Built only from parent-supplied values plus the action bar owner. The cached instance goes
    // to MainActivity and SearchScreenView.
    this.searchPresenterProvider =
        ScopedProvider.create(
            SearchPresenter$$Factory.create(
                MembersInjectors.noOp(),
                actionBarOwnerProvider,
                searchHistoryDaoProvider,
                suggestionApiClientProvider,
                suggestionCacheProvider)
                  );
    this.searchApiClientProvider =
        new Factory<SearchApiClient>() {
          @Override
          public SearchApiClient get() {
            SearchApiClient rtn = component.searchApiClient();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    // Takes the uncached add-to-playlist popup provider at build time. The cached
    // SearchResultPresenter is then shared by MainActivity and SearchResultView.
    this.searchResultPresenterProvider =
        ScopedProvider.create(
            SearchResultPresenter$$Factory.create(
                MembersInjectors.noOp(),
                contextProvider,
                eventBusProvider,
                videoCacheProvider,
                videoStatusServiceProvider,
                actionBarOwnerProvider,
                playListDaoProvider,
                searchApiClientProvider,
                cachedGadgetApiClientProvider,
                addToPlayListPopupPresenterProvider)
                  );
    this.loginViewModelProvider =
        new Factory<LoginViewModel>() {
          @Override
          public LoginViewModel get() {
            LoginViewModel rtn = component.loginViewModel();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    this.loginApiClientProvider =
        new Factory<LoginApiClient>() {
          @Override
          public LoginApiClient get() {
            LoginApiClient rtn = component.loginApiClient();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    // Depends on mainPresenterProvider, so it cannot move above the MainPresenter wiring.
    // LoginView and MainActivity get this one instance.
    this.loginPresenterProvider =
        ScopedProvider.create(
            LoginPresenter$$Factory.create(
                MembersInjectors.noOp(),
                actionBarOwnerProvider,
                contextProvider,
                eventBusProvider,
                loginPreferenceProvider,
                loginViewModelProvider,
                loginApiClientProvider,
                mainPresenterProvider,
                cachedGadgetApiClientProvider,
                nicosidProvider,
                daoSessionProvider)
                  );
    // Also reads the cached MainPresenter. MainActivity and DetailView share the resulting
    // DetailPresenter.
    this.detailPresenterProvider =
        ScopedProvider.create(
            DetailPresenter$$Factory.create(
                MembersInjectors.noOp(),
                activityProvider,
                mainPresenterProvider,
                actionBarOwnerProvider,
                contextProvider,
                cachedGadgetApiClientProvider)
                  );
    // Takes fifteen providers and must stay below every presenter it names. It hands MainActivity
    // the same cached presenters that the view injectors hand to the views; for example,
    // PlayListView receives the same PlayListPresenter as the activity.
    this.mainActivityMembersInjector =
        MainActivity$$MembersInjector.create(
            MembersInjectors.noOp(),
            actionBarOwnerProvider,
            navigationDrawerPresenterProvider,
            rankingSpinnerPresenterProvider,
            mainPresenterProvider,
            playListDetailPresenterProvider,
            playListPresenterProvider,
            importMyListPresenterProvider,
            playerPanelPresenterProvider,
            searchPresenterProvider,
            searchResultPresenterProvider,
            loginPresenterProvider,
            detailPresenterProvider,
            eventBusProvider,
            picassoProvider,
            loginPreferenceProvider)
                ;
    this.navigationDrawerMembersInjector =
        NavigationDrawer$$MembersInjector.create(
            MembersInjectors.noOp(),
            navigationDrawerPresenterProvider,
            picassoProvider)
                ;
    // Read only by the RankingSpinner injector just below.
    this.discoverLinkCacheProvider =
        new Factory<DiscoverLinkCache>() {
          @Override
          public DiscoverLinkCache get() {
            DiscoverLinkCache rtn = component.discoverLinkCache();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    // RankingSpinner gets the parent-supplied spinner presenter, so it shares a presenter with
    // MainActivity only if the parent returns the same one.
    this.rankingSpinnerMembersInjector =
        RankingSpinner$$MembersInjector.create(
            MembersInjectors.noOp(),
            rankingSpinnerPresenterProvider,
            activityProvider,
            discoverLinkCacheProvider)
                ;
    this.playListViewMembersInjector =
        PlayListView$$MembersInjector.create(
            MembersInjectors.noOp(),
            playListPresenterProvider)
                ;
    this.playerViewMembersInjector =
        PlayerView$$MembersInjector.create(
            MembersInjectors.noOp(),
            mainPresenterProvider,
            playerPanelPresenterProvider,
            picassoProvider)
                ;
    this.playListDetailViewMembersInjector =
        PlayListDetailView$$MembersInjector.create(
            MembersInjectors.noOp(),
            playListDetailPresenterProvider,
            playListDetailViewModelProvider)
                ;
    this.loginViewMembersInjector =
        LoginView$$MembersInjector.create(
            MembersInjectors.noOp(),
            loginPresenterProvider,
            loginViewModelProvider)
                ;
    this.importMyListViewMembersInjector =
        ImportMyListView$$MembersInjector.create(
            MembersInjectors.noOp(),
            importMyListPresenterProvider,
            importMyListViewModelProvider)
                ;
  }

  /**
   * Second part of the wiring. It relies on fields set by initialize() and on its own order, for
   * example settingsPresenterProvider above settingViewMembersInjector and
   * updateRequiredPresenterProvider above updateRequiredViewMembersInjector.
   */
  @SuppressWarnings("unchecked")
  private void initialize1() {
    // Parent-supplied and unscoped here; each RankingView injection fetches a RankingPresenter
    // from the parent again.
    this.rankingPresenterProvider =
        new Factory<RankingPresenter>() {
          @Override
          public RankingPresenter get() {
            RankingPresenter rtn = component.rankingPresenter();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    this.rankingViewMembersInjector =
        RankingView$$MembersInjector.create(
            MembersInjectors.noOp(),
            activityProvider,
            rankingPresenterProvider,
            picassoProvider)
                ;
    this.searchScreenViewMembersInjector =
        SearchScreenView$$MembersInjector.create(
            MembersInjectors.noOp(),
            searchPresenterProvider)
                ;
    // Gives SearchResultView the cached SearchResultPresenter that MainActivity also holds, plus
    // the video-fetch JobManager rather than the import one.
    this.searchResultViewMembersInjector =
        SearchResultView$$MembersInjector.create(
            MembersInjectors.noOp(),
            activityProvider,
            searchResultPresenterProvider,
            videoFetchJobManagerProvider,
            eventBusProvider,
            picassoProvider,
            videoStatusServiceProvider)
                ;
    // No presenter is involved: RankingResultView only receives parent-supplied services and the
    // video-fetch JobManager.
    this.rankingResultViewMembersInjector =
        RankingResultView$$MembersInjector.create(
            MembersInjectors.noOp(),
            videoFetchJobManagerProvider,
            eventBusProvider,
            picassoProvider,
            videoStatusServiceProvider)
                ;
    this.dataPreferenceProvider =
        new Factory<DataPreference>() {
          @Override
          public DataPreference get() {
            DataPreference rtn = component.dataPreference();
            if (rtn == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return rtn;
          }
        };
    // Cached, and wired here because it needs mainPresenterProvider and nicosidProvider from
    // initialize(). Only SettingView receives it.
    this.settingsPresenterProvider =
        ScopedProvider.create(
            SettingsPresenter$$Factory.create(
                MembersInjectors.noOp(),
                actionBarOwnerProvider,
                activityProvider,
                dataPreferenceProvider,
                eventBusProvider,
                mainPresenterProvider,
                nicosidProvider,
                userLoginDaoProvider,
                cachedGadgetApiClientProvider)
                  );
    this.settingViewMembersInjector =
        SettingView$$MembersInjector.create(
            MembersInjectors.noOp(),
            activityProvider,
            settingsPresenterProvider)
                ;
    // ApiErrorView's only injected dependency is the activity from the module.
    this.apiErrorViewMembersInjector =
        ApiErrorView$$MembersInjector.create(
            MembersInjectors.noOp(),
            activityProvider)
                ;
    // Cached with just two dependencies. Its sole consumer is the UpdateRequiredView injector
    // below, so it is not shared with MainActivity.
    this.updateRequiredPresenterProvider =
        ScopedProvider.create(
            UpdateRequiredPresenter$$Factory.create(
                MembersInjectors.noOp(),
                actionBarOwnerProvider,
                contextProvider)
                  );
    this.updateRequiredViewMembersInjector =
        UpdateRequiredView$$MembersInjector.create(
            MembersInjectors.noOp(),
            updateRequiredPresenterProvider)
                ;
    // Reuses the cached DetailPresenter built in initialize(), the same instance MainActivity
    // receives.
    this.detailViewMembersInjector =
        DetailView$$MembersInjector.create(
            MembersInjectors.noOp(),
            activityProvider,
            detailPresenterProvider)
                ;
    // Hands PlayerPanelLayout the same cached PlayerPanelPresenter that PlayerView and
    // MainActivity get.
    this.playerPanelLayoutMembersInjector =
        PlayerPanelLayout$$MembersInjector.create(
            MembersInjectors.noOp(),
            playerPanelPresenterProvider)
                ;
  }

  /**
   * Calling this again on the same activity refills its fields from the same providers. Cached
   * presenters come back unchanged, while parent-supplied values are fetched from the parent
   * again.
   */
  @Override
  public void inject(MainActivity activity) {
    mainActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(DetailView view) {
    detailViewMembersInjector.injectMembers(view);
  }

  @Override
  public void inject(ImportMyListView view) {
    importMyListViewMembersInjector.injectMembers(view);
  }

  @Override
  public void inject(LoginView view) {
    loginViewMembersInjector.injectMembers(view);
  }

  @Override
  public void inject(NavigationDrawer drawer) {
    navigationDrawerMembersInjector.injectMembers(drawer);
  }

  @Override
  public void inject(PlayListDetailView view) {
    playListDetailViewMembersInjector.injectMembers(view);
  }

  @Override
  public void inject(PlayListView view) {
    playListViewMembersInjector.injectMembers(view);
  }

  @Override
  public void inject(PlayerView view) {
    playerViewMembersInjector.injectMembers(view);
  }

  /**
   * The only inject target here whose injector takes neither the activity nor a presenter.
   */
  @Override
  public void inject(RankingResultView view) {
    rankingResultViewMembersInjector.injectMembers(view);
  }

  @Override
  public void inject(RankingSpinner spinner) {
    rankingSpinnerMembersInjector.injectMembers(spinner);
  }

  @Override
  public void inject(RankingView view) {
    rankingViewMembersInjector.injectMembers(view);
  }

  @Override
  public void inject(SearchResultView view) {
    searchResultViewMembersInjector.injectMembers(view);
  }

  @Override
  public void inject(SearchScreenView view) {
    searchScreenViewMembersInjector.injectMembers(view);
  }

  @Override
  public void inject(SettingView view) {
    settingViewMembersInjector.injectMembers(view);
  }

  @Override
  public void inject(UpdateRequiredView view) {
    updateRequiredViewMembersInjector.injectMembers(view);
  }

  @Override
  public void inject(ApiErrorView view) {
    apiErrorViewMembersInjector.injectMembers(view);
  }

  @Override
  public void inject(PlayerPanelLayout layout) {
    playerPanelLayoutMembersInjector.injectMembers(layout);
  }

  /**
   * Collects the two inputs. Each setter rejects null at once and a repeated call replaces the
   * earlier value. The builder stays usable after build(), so calling build() twice gives two
   * components with separate cached presenters over the same parent. A default module created by
   * the first build() stays in the builder and is reused by later builds.
   */
  public static final class Builder {
    private ActivityModule activityModule;
  
    private MelroTia.Component component;
  
    private Builder() {
    }
  
    /**
     * Optional. Skipping it makes build() create a default ActivityModule.
     */
    public Builder activityModule(ActivityModule activityModule) {
      if (activityModule == null) {
        throw new NullPointerException("activityModule");
      }
      this.activityModule = activityModule;
      return this;
    }
  
    /**
     * Required. Null is rejected here with a NullPointerException naming the argument, so build()
     * only has to catch the case where this setter was never called.
     */
    public Builder component(MelroTia.Component component) {
      if (component == null) {
        throw new NullPointerException("component");
      }
      this.component = component;
      return this;
    }
  
    /**
     * The module default is applied before the component check. A builder without a parent still
     * throws IllegalStateException, and no component is built.
     */
    public MainActivity.Component build() {
      if (activityModule == null) {
        this.activityModule = new ActivityModule();
      }
      if (component == null) {
        throw new IllegalStateException("component must be set");
      }
      return new Dagger_MainActivity_Component(this);
    }
  }
}
