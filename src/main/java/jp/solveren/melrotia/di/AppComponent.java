/*
 * Exposes the application-level object graph in two ways. No-argument accessors hand out caches,
 * DAOs, preferences, API clients, presenters and job managers. Inject overloads fill the fields of
 * objects created elsewhere, such as jobs, the playback service, some views, dialogs, the
 * application object and a receiver. A type must be declared here before it can be requested from
 * this interface.
 */
package jp.solveren.melrotia.di;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import jp.solveren.melrotia.MelroTia;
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
import jp.solveren.melrotia.job.LaunchJob;
import jp.solveren.melrotia.job.MusicCacheJob;
import jp.solveren.melrotia.job.MylistImportJob;
import jp.solveren.melrotia.job.MylistJob;
import jp.solveren.melrotia.job.RecordJob;
import jp.solveren.melrotia.job.ThumbnailCacheJob;
import jp.solveren.melrotia.job.VideoFetchJob;
import jp.solveren.melrotia.job.WatchEventLogJob;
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
import jp.solveren.melrotia.presenter.HomePresenter;
import jp.solveren.melrotia.presenter.IMarketPresenter;
import jp.solveren.melrotia.presenter.RankingPresenter;
import jp.solveren.melrotia.presenter.RankingSpinnerPresenter;
import jp.solveren.melrotia.presenter.notification.MylistImportNotificationManager;
import jp.solveren.melrotia.receiver.LocaleChangedReceiver;
import jp.solveren.melrotia.service.LaunchWatchService;
import jp.solveren.melrotia.service.LocaleService;
import jp.solveren.melrotia.service.MusicPlaybackService;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.service.watchlog.WatchEventLogService;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.NetworkManager;
import jp.solveren.melrotia.util.PlayListUtils;
import jp.solveren.melrotia.view.customview.ThumbnailView;
import jp.solveren.melrotia.view.fragment.CreatePlaylistDialogFragment;
import jp.solveren.melrotia.view.fragment.LoadMoreTrendsDialogFragment;
import jp.solveren.melrotia.viewmodel.ImportMylistViewModel;
import jp.solveren.melrotia.viewmodel.LoginViewModel;
import jp.solveren.melrotia.viewmodel.PlaylistDetailViewModel;

import org.greenrobot.eventbus.EventBus;

public interface AppComponent {

    Context context();

    EventBus eventBus();

    VideoCache videoCache();

    /**
     * Three accessors return the same JobManager type, so a caller picks the video-fetch,
     * mylist-import or mylist manager by method name, not by type.
     */
    JobManager videoFetchJobManager();

    JobManager mylistImportJobManager();

    JobManager mylistJobManager();

    MusicCacheHelper musicCacheHelper();

    WatchEventLogService watchEventLogService();

    VideoStatusService videoStatusService();

    SuggestionCache suggestionCache();

    DiscoverLinkCache discoverLinkCache();

    DataPreference dataPreference();

    DaoSession daoSession();

    UserLoginDao userLoginDao();

    PlaylistDao playlistDao();

    SearchHistoryDao searchHistoryDao();

    MusicDao musicDao();

    UpdatePreference updatePreference();

    SearchConditionPreference searchConditionPreference();

    Picasso picasso();

    /**
     * Each client is handed out as its interface type, so calls go only through its declared
     * methods. Relative paths in those interfaces depend on the base URL the instance was built
     * with.
     */
    NicoBusApiClient nicoBusApiClient();

    AdvertApiClient advertApiClient();

    MelroTiaApiClient melroTiaApiClient();

    SuggestionApiClient suggestionApiClient();

    LoginApiClient loginApiClient();

    PlaylistPreference playlistPreference();

    /**
     * The gadget client is exposed only as CachedGadgetApiClient, never as the raw
     * UserGadgetApiClient interface.
     */
    CachedGadgetApiClient cachedGadgetApiClient();

    HomePresenter homePresenter();

    LoginViewModel loginViewModel();

    PlaylistDetailViewModel playlistDetailViewModel();

    MylistImportNotificationManager mylistImportNotificationManager();

    PlayListUtils playListUtils();

    NetworkManager networkManager();

    MemberUtils memberUtils();

    RecommendApiClient recommendApiClient();

    GuestMyListApiClient guestMyListApiClient();

    FeaturePreference featurePreference();

    RankingSpinnerPresenter rankingSpinnerPresenter();

    /**
     * Returns the IMarketPresenter interface type rather than a concrete class, so callers depend
     * only on what that interface declares.
     */
    IMarketPresenter marketPresenter();

    RankingPresenter rankingPresenter();

    ActionBarOwner actionBarOwner();

    LocaleService localeService();

    Gson gson();

    /**
     * The method is named launchWatcherService while the type is LaunchWatchService, and callers
     * must use the name as written.
     */
    LaunchWatchService launchWatcherService();

    ImportMylistViewModel importMylistViewModel();

    Nicosid nicosid();

    /* Job Injectable */
    void inject(VideoFetchJob videoFetchJob);

    /**
     * Each inject overload fills the given object's injectable members. Java picks the overload
     * from the argument's static type, so the argument must be typed as the listed class.
     */
    void inject(WatchEventLogJob watchEventLogJob);

    void inject(MusicCacheJob musicCacheJob);

    void inject(RecordJob recordJob);

    void inject(MylistJob mylistJob);

    void inject(LaunchJob job);

    void inject(MylistImportJob job);

    /**
     * Like the other jobs, ThumbnailCacheJob gets its dependencies through inject, which must run
     * before the job uses those fields.
     */
    void inject(ThumbnailCacheJob job);

    /* Service Injectable */
    void inject(MusicPlaybackService musicPlaybackService);

    /* Views Injectable */
    void inject(ThumbnailView thumbnailView);

    /**
     * Dialog fragments are injected from this interface rather than from MainActivityComponent, so
     * they draw only on objects declared here.
     */
    void inject(CreatePlaylistDialogFragment dialog);

    void inject(LoadMoreTrendsDialogFragment dialog);

    /* Others */
    void inject(MelroTia melroTia);

    /**
     * LocaleChangedReceiver is injected here, not in MainActivityComponent, so it can use only
     * objects declared above.
     */
    void inject(LocaleChangedReceiver receiver);
}
