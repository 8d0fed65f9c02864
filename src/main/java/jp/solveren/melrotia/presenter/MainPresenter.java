/*
 * Runs the main activity's work with playlists, remote mylists and the player, and delivers every
 * request result on the Android main thread. Adding a search result loads the local playlists
 * together with the video, then offers a choose-playlist dialog. A chosen track goes either
 * straight into a local playlist or, through a logged-in session, into a remote mylist that is
 * then mirrored locally. Playing a video zips it with optional recommendations into a player list
 * that is posted as a sticky event. Four popup presenters attach to the activity's popup views in
 * onLoad and detach in dropView, and the shared requestSubscription lets a newer request cancel
 * the pending one.
 */
package jp.solveren.melrotia.presenter;

import android.content.Context;
import android.os.Bundle;

import com.birbit.android.jobqueue.JobManager;
import com.ogaclejapan.rx.binding.tuple.Tuple;
import com.ogaclejapan.rx.binding.tuple.Tuple2;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import flow.Direction;
import flow.Flow;
import flow.path.Path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.activity.MainActivity;
import jp.solveren.melrotia.api.MusicApiClient;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.login.LoginApiClient;
import jp.solveren.melrotia.api.recommend.RecommendApiClient;
import jp.solveren.melrotia.event.ApiStatus;
import jp.solveren.melrotia.event.OpenWebEvent;
import jp.solveren.melrotia.event.PlayerShowEvent;
import jp.solveren.melrotia.event.PlaylistChangedEvent;
import jp.solveren.melrotia.event.PlaylistEditedEvent;
import jp.solveren.melrotia.event.ShowSnackBarEvent;
import jp.solveren.melrotia.event.UnavailableApplicationEvent;
import jp.solveren.melrotia.exception.ApiStatusException;
import jp.solveren.melrotia.exception.ConflictException;
import jp.solveren.melrotia.exception.MaxErrorException;
import jp.solveren.melrotia.exception.ObjectNotFoundException;
import jp.solveren.melrotia.exception.UnavailableApplicationException;
import jp.solveren.melrotia.exception.UserSessionExpiredException;
import jp.solveren.melrotia.job.VideoFetchJob;
import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.gadget.response.EmptyMylist;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.model.api.recommend.response.Recommend;
import jp.solveren.melrotia.model.api.recommend.response.RecommendItem;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.local.Music;
import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.local.PlayerMusic;
import jp.solveren.melrotia.model.local.PlayerPlaylist;
import jp.solveren.melrotia.model.local.Playlist;
import jp.solveren.melrotia.model.local.PlaylistDao;
import jp.solveren.melrotia.model.local.RecommendInfo;
import jp.solveren.melrotia.model.local.UserLogin;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.model.preference.UpdatePreference;
import jp.solveren.melrotia.popup.data.LoadingProgress;
import jp.solveren.melrotia.popup.data.SimpleAlert;
import jp.solveren.melrotia.popup.data.SimpleConfirm;
import jp.solveren.melrotia.screen.LoginScreen;
import jp.solveren.melrotia.screen.PlaylistDetailScreen;
import jp.solveren.melrotia.screen.SearchScreen;
import jp.solveren.melrotia.screen.VideoDetailScreen;
import jp.solveren.melrotia.service.watchlog.WatchEventLogService;
import jp.solveren.melrotia.util.ExceptionUtils;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.PlayListUtils;
import jp.solveren.melrotia.util.TokenUtils;
import jp.solveren.melrotia.viewmodel.AddPlaylistViewModel;

import mortar.MortarScope;
import mortar.PopupPresenter;
import mortar.Presenter;
import mortar.bundler.BundleService;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * A Mortar presenter bound to MainActivity; getView returns null while no activity is attached,
 * which is why result handlers check hasView before touching the UI.
 */
public class MainPresenter extends Presenter<MainActivity> {

    private Context context;
    /**
     * A new-thread scheduler, used by addSearchResultToPlaylist and the video fetch for mylist
     * adds through subscribeOn.
     */
    private Scheduler scheduler = Schedulers.newThread();

    private NavigationDrawerPresenter navigationDrawerPresenter;
    private CachedGadgetApiClient gadgetApiClient;
    private EventBus eventBus;
    private UserLoginDao userLoginDao;
    private MusicDao musicDao;
    private PlaylistDao playlistDao;
    private JobManager jobManager;
    private Nicosid nicosid;
    private LoginApiClient loginApiClient;
    private PlayListUtils playListUtils;

    /**
     * Set by the members injector after the constructor returns, so it is still null during
     * construction; only addMusicToLocalPlaylist reads it.
     */
    @Inject
    WatchEventLogService watchEventLogService;
    private TokenUtils tokenUtils;
    /**
     * Holds the running license authorization, so authorizeLicense can cancel a previous one
     * before starting again.
     */
    private Subscription authorizeSubscription;
    private ApiStatus apiStatus;
    private RecommendApiClient recommendApiClient;
    private VideoCache videoCache;
    private IMarketPresenter marketPresenter;
    /**
     * Shared by addSearchResultToPlaylist and loadPlayerForVideo, so starting either cancels
     * whichever request is pending; their success and error handlers, and the loading popup's
     * result, reset it to null.
     */
    private Subscription requestSubscription;

    /**
     * Remembers the mode of the latest addSearchResultToPlaylist call; addMusicToLocalPlaylist
     * reads it later to choose the logging source and screen id.
     */
    private Boolean isMylistMode = false;

    /**
     * When the loading popup reports a result, any pending shared request is cancelled, so its
     * handlers never run.
     */
    private PopupPresenter<LoadingProgress, Void> loadingPopup = new PopupPresenter<LoadingProgress, Void>() {
        @Override
        protected void onPopupResult(Void t) {
            if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
                requestSubscription.unsubscribe();
            }
            requestSubscription = null;
        }
    };

    private PopupPresenter<SimpleConfirm, Boolean> loginConfirmPopup = new PopupPresenter<SimpleConfirm, Boolean>() {
        @Override
        protected void onPopupResult(Boolean isYes) {
            // Ignores a "no" answer and a missing view, and does not push LoginScreen again when
            // it is already at the top of the Flow history.
            if (!isYes || !MainPresenter.this.hasView()
                    || Flow.get((Context) MainPresenter.this.getView())
                    .getHistory().top() instanceof LoginScreen) {
                return;
            } else {
                Flow.get((Context) MainPresenter.this.getView()).set(new LoginScreen());
            }
        }
    };

    /**
     * Alerts are informational only, so their result is ignored.
     */
    private PopupPresenter<SimpleAlert, Void> alertPopup = new PopupPresenter<SimpleAlert, Void>() {
        @Override
        protected void onPopupResult(Void aVoid) {

        }
    };

    private PopupPresenter<SimpleConfirm, Boolean> premiumConfirmPopup = new PopupPresenter<SimpleConfirm, Boolean>() {
        @Override
        protected void onPopupResult(Boolean isYes) {
            // Only a "yes" answer opens the premium registration page, by posting an OpenWebEvent
            // for whoever handles web navigation.
            if (!isYes) {
                return;
            }

            eventBus.post(new OpenWebEvent(String.format("https://account.video.example/premium/register?site=melrotia_android&sec=melrotia_android&sub=%s&show_merit=melrotia_android&specify_merit=melrotia", "melrotia_mylist100")));
        }
    };

    /**
     * Each cache holds a boxed Integer read once from resources by getNormalLimit or
     * getPremiumLimit; null means the value has not been read yet.
     */
    private final AtomicReference<Object> normalLimitCache = new AtomicReference<>();
    private final AtomicReference<Object> premiumLimitCache = new AtomicReference<>();


    public MainPresenter(Context context, NavigationDrawerPresenter navigationDrawerPresenter,
                         CachedGadgetApiClient gadgetApiClient, EventBus eventBus, UserLoginDao userLoginDao,
                         UpdatePreference updatePreference,
                         MusicDao musicDao, PlaylistDao playlistDao,
                         JobManager jobManager, Nicosid nicosid,
                         LoginApiClient loginApiClient, MemberUtils memberUtils,
                         TokenUtils tokenUtils, PlayListUtils playListUtils,
                         IMarketPresenter marketPresenter,
                         RecommendApiClient recommendApiClient, VideoCache videoCache) {
        this.context = context;
        this.navigationDrawerPresenter = navigationDrawerPresenter;
        this.gadgetApiClient = gadgetApiClient;
        this.eventBus = eventBus;
        this.userLoginDao = userLoginDao;
        this.musicDao = musicDao;
        this.playlistDao = playlistDao;
        this.jobManager = jobManager;
        this.nicosid = nicosid;
        this.loginApiClient = loginApiClient;
        this.tokenUtils = tokenUtils;
        this.playListUtils = playListUtils;
        // The initial ApiStatus depends on whether the stored lastNgVersion is at least 48 (47
        // gives false, 48 gives true); its second flag starts false.
        apiStatus = new ApiStatus(updatePreference.lastNgVersion() >= 48, false);
        this.marketPresenter = marketPresenter;
        this.recommendApiClient = recommendApiClient;
        this.videoCache = videoCache;
        // Posted as a sticky event, so subscribers that register later still get the current
        // status.
        eventBus.postSticky(apiStatus);
    }

    /**
     * Does nothing without a view; otherwise it records the mode and cancels any pending shared
     * request before starting a new one.
     */
    public void addSearchResultToPlaylist(String videoId, boolean isMylistMode) {
        if (!hasView()) {
            return;
        }
        this.isMylistMode = isMylistMode;
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }

        // Loads the playlists first, then pairs them with the fetched video; the work runs on the
        // new-thread scheduler and the result is handled on the main thread.
        requestSubscription = AddPlaylistViewModel.loadPlaylists(playlistDao, getView())
                .flatMap((list) -> {
                    return zipVideoAndList(videoId, list);
                })
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> onAddPlaylistResult(isMylistMode, result), (throwable) -> onAddPlaylistError(throwable));
    }

    /**
     * Emits exactly one pair, once the video response arrives; a failed video request fails the
     * whole zip and is routed to onAddPlaylistError.
     */
    private Observable<Tuple2<Video, List<Playlist>>> zipVideoAndList(String videoId, List list) {
        return Observable.zip(
                gadgetApiClient.video(tokenUtils.createCookieValuesWithNicosid(nicosid), videoId),
                Observable.just(list), Tuple::of
        );
    }

    /**
     * Turns the fetched video into a Music row; the channel thread id is copied only for channel
     * videos.
     */
    private void onAddPlaylistResult(boolean isMylistMode, Tuple2<Video, List<Playlist>> tuple) {
        Video video = tuple.a;
        List<Playlist> list = tuple.b;
        Music music = new Music();
        music.setTitle(video.getTitle());
        music.setVideoId(video.getId());
        music.setThreadId(video.getThreadId());
        if (video.isChannelVideo()) {
            music.setChannelThreadId(video.getChannelThreadId());
        }
        music.setLengthInSeconds(video.getLengthInSeconds());
        music.setOriginalOrderInMylist(-1);

        // The dialog appears only when the panel state matches the mode: in mylist mode the
        // sliding panel must be EXPANDED, otherwise it must not be. For example, a mylist-mode
        // result that arrives while the panel is collapsed is silently dropped, because && binds
        // tighter than ||.
        if (hasView() && (isMylistMode && getView().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || !isMylistMode && getView().getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED)) {
            ((MainActivity) getView()).showAddPlaylistDialog(music, list);
        }

        requestSubscription = null;
    }

    private void onAddPlaylistError(Throwable throwable) {
        // When the error carries an ApiStatus, only maintenance produces a snackbar and other
        // statuses stay silent; any other error is logged and shows the generic video error.
        ApiStatus apiStatus = ExceptionUtils.getApiStatus(throwable);
        if (apiStatus != null) {
            if (apiStatus.isInMaintenance()) {
                eventBus.post(new ShowSnackBarEvent(context.getString(R.string.error_2501_early_in_maintenance), context.getString(R.string.app_close), null));
            }
        } else {
            Timber.w(throwable, null);
            eventBus.post(new ShowSnackBarEvent(context.getString(R.string.error_video_detail), context.getString(R.string.app_close), null));
        }
        requestSubscription = null;
    }

    public void onFlowMoved(Path path, Direction direction) {
        Timber.d("authorizeLicenseIfNeeded : %s(%s)", path, direction);
        // License authorization runs again only on forward moves into PlaylistDetailScreen or
        // SearchScreen; going back, or moving to other screens, skips it.
        if (direction == Direction.FORWARD &&
                (path instanceof PlaylistDetailScreen || path instanceof SearchScreen)) {
            authorizeLicense();
        }
    }

    private void authorizeLicense() {
        Timber.d("authorizeLicense");
        if (authorizeSubscription != null && !authorizeSubscription.isUnsubscribed()) {
            authorizeSubscription.unsubscribe();
        }

        // Errors from the prepared market stream go to onAuthorizeError; completion is only
        // logged.
        authorizeSubscription = marketPresenter.prepare(getView())
                .e(AndroidSchedulers.mainThread())
                .g(() -> Timber.d("authorizeLicense#onCompleted"), (throwable) -> onAuthorizeError(throwable));
    }

    public void hideLoadingProgress() {
        loadingPopup.dismiss();
    }

    /**
     * loadPlayerForVideo passes true and the mylist add passes false; LoadingProgress receives the
     * flag unchanged.
     */
    public void showLoadingProgress(boolean isForce) {
        loadingPopup.show(new LoadingProgress(isForce));
    }

    public void addMusic(Music music) {
        // The destination is looked up by the music's playlist id; a non-null mylist id marks a
        // remote mylist, which needs the network path.
        Playlist dstPlaylist = playlistDao.load(music.getPlaylistId());
        if (dstPlaylist.getMylistId() != null) {
            addMusicToMylistAsync(music, dstPlaylist);
        } else {
            addMusicToLocalPlaylist(music, dstPlaylist);
        }
    }

    public void addMusicToMylistAsync(Music music, Playlist dstPlaylist) {
        // The mylist id is unboxed before the asynchronous login read, and the stored logins are
        // then delivered on the main thread.
        long destMylistId = dstPlaylist.getMylistId();
        UserLogin.userLogins(userLoginDao)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((userLogins) -> fetchVideoForMylist(music, destMylistId, dstPlaylist, userLogins));
    }

    private void fetchVideoForMylist(Music music, long destMylistId, Playlist dstPlaylist, List<UserLogin> userLogins) {
        // Shows a non-forced loading popup, uses the first stored login, and fetches the video
        // because the mylist request needs its common thread id.
        showLoadingProgress(false);

        UserLogin userLogin = userLogins.get(0);
        gadgetApiClient
                .video(tokenUtils.createCookieValuesWithNicosid(nicosid), music.getVideoId())
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (video) -> addToMylist(destMylistId, music, dstPlaylist, userLogin, video),
                        (throwable) -> onFetchError(throwable)
                );
    }

    /**
     * A failed video fetch only hides the loading popup; no message is shown.
     */
    private void onFetchError(Throwable throwable) {
        hideLoadingProgress();
    }

    public void loadPlayerForVideo(String videoId) {
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }

        showLoadingProgress(true);
        // A recommendation failure becomes null, so the player still opens with just the requested
        // video; a video failure fails the whole zip. No subscribeOn is applied, so the requests
        // start on the calling thread unless the clients schedule themselves.
        requestSubscription = Observable.zip(
                gadgetApiClient.video(tokenUtils.createCookieValuesWithNicosid(nicosid), videoId),
                recommendApiClient.recommend(videoId).map(Recommend::getData).onErrorReturn((e) -> null),
                (video, data) -> createPlayerMusicList(videoId, video, data)
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (musics) -> onPlayerListReady(musics),
                        (throwable) -> onPlayerListError(throwable)
                );
    }

    private void onPlayerListError(Throwable throwable) {
        hideLoadingProgress();

        // Not found and generic errors show snackbars. An ApiStatusException shows the maintenance
        // snackbar, or, when an update is needed, re-posts the status as a sticky event for the
        // update prompt.
        if (throwable instanceof ObjectNotFoundException) {
            eventBus.post(new ShowSnackBarEvent(context.getString(R.string.error_2601_object_not_found), context.getString(R.string.app_close), null));
        } else if (throwable instanceof ApiStatusException) {
            ApiStatus apiStatus = ExceptionUtils.getApiStatus(throwable);
            if (apiStatus.isInMaintenance()) {
                eventBus.post(new ShowSnackBarEvent(context.getString(R.string.error_2501_early_in_maintenance), context.getString(R.string.app_close), null));
            } else if (apiStatus.isNeedsUpdate()) {
                eventBus.postSticky(apiStatus);
            }
        } else {
            Timber.w(throwable, null);
            eventBus.post(new ShowSnackBarEvent(context.getString(R.string.error_api), context.getString(R.string.app_close), null));
        }

        requestSubscription = null;
    }

    private void onPlayerListReady(ArrayList<PlayerMusic> musics) {
        hideLoadingProgress();

        // When a VideoDetailScreen is on top it is popped first, so the player replaces the detail
        // screen. The sticky PlayerShowEvent starts playback at index 0. Without a view nothing is
        // posted.
        if (hasView()) {
            Flow flow = Flow.get((Context) getView());
            Path topPath = flow.getHistory().top();
            if (topPath instanceof VideoDetailScreen) {
                flow.goBack();
            }

            eventBus.postSticky(new PlayerShowEvent(new PlayerPlaylist(musics, 0, null)));
        }

        requestSubscription = null;
    }

    /**
     * Index 0 is always the requested video. With recommendation data it gets a RecommendInfo, and
     * each recommended item is appended and has a VideoFetchJob queued; for example, three items
     * give a list of four and queue three jobs, while null data gives a list of one.
     */
    private ArrayList createPlayerMusicList(String videoId, Video video, Recommend.Data data) {
        ArrayList<PlayerMusic> musics = new ArrayList<>(Collections.singletonList(PlayerMusic.createFromVideo(context, video)));
        if (data != null) {
            RecommendInfo info = new RecommendInfo(videoId, data.getRecipe().getId(), data.getRecommendId());
            musics.get(0).setRecommendInfo(info);
            for (RecommendItem item : data.getItems()) {
                musics.add(PlayerMusic.createFromRecommendItem(context, item, info, videoCache));
                jobManager.addJobInBackground(new VideoFetchJob(item.getId()));
            }
        }
        return musics;
    }

    public void showLoginConfirm() {
        loginConfirmPopup.show(
                new SimpleConfirm(context.getString(R.string.warning), context.getString(R.string.not_logged_in_mylist_add)));
    }

    /**
     * Same routing as addMusic, but with the destination playlist already supplied by the caller.
     */
    public void addMusicToPlaylist(Music music, Playlist playlist) {
        if (playlist.getMylistId() != null) {
            addMusicToMylistAsync(music, playlist);
        } else {
            addMusicToLocalPlaylist(music, playlist);
        }
    }

    private void addToMylist(long destMylistId, Music music, Playlist playlist, UserLogin userLogin, Video video) {
        String commonThreadId = video.getCommonThreadId();

        // callWithLogin supplies the login used for the request. Both doOnNext steps run before
        // observeOn, on the thread that emits the response, in order: the local mirror first, then
        // quick-list trimming. Only the final UI updates run on the main thread.
        tokenUtils.callWithLogin((login) -> addEntriesToMylist(destMylistId, commonThreadId, login))
                .doOnNext((egadget) -> onMylistAdded(music, playlist, egadget))
                .doOnNext((egadget) -> trimQuickList(playlist, userLogin, egadget))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (egadget) -> onEntriesAdded(egadget),
                        (throwable) -> onMylistAddError(playlist, userLogin, throwable)
                );
    }

    private Observable<EmptyMylist> addEntriesToMylist(long destMylistId, String commonThreadId, UserLogin userLogin) {
        // Cookies are built from the nicosid and the login's session key object, the raw session
        // key is also sent, and the common thread id is parsed as a long.
        return gadgetApiClient.addEntries(
                new CookieValues(nicosid, userLogin.createSessionKeyObject()),
                userLogin.getSessionKey(),
                destMylistId,
                Long.parseLong(commonThreadId));
    }

    /**
     * Mirrors the remote add in the local playlist and increments its stored total by one.
     */
    private void onMylistAdded(Music music, Playlist playlist, EmptyMylist egadget) {
        addMusicToLocalPlaylist(music, playlist);
        playlist.setTotal(playlist.getTotal() + 1);
        playlistDao.update(playlist);
    }

    private void trimQuickList(Playlist dstPlaylist, UserLogin userLogin, EmptyMylist egadget) {
        // Only the quick list is trimmed: original orders are renumbered, musics beyond the
        // premium or free limit are deleted, and the total is clamped; for example, a total of 101
        // against a limit of 100 is stored as 100.
        if (dstPlaylist.isQuickList()) {
            dstPlaylist.reorderOriginalOrderInMylist();
            int limit = userLogin.getIsUserPremium()
                    ? getPremiumLimit()
                    : getNormalLimit();
            dstPlaylist.deleteExceededMusics(context, limit);

            dstPlaylist.setTotal(Math.min(dstPlaylist.getTotal(), limit));
            playlistDao.updateInTx(dstPlaylist);

            eventBus.post(new PlaylistEditedEvent(dstPlaylist));
        }
    }

    private void onEntriesAdded(EmptyMylist egadget) {
        hideLoadingProgress();
        // A null PlaylistChangedEvent tells listeners that playlists changed without naming one.
        eventBus.post(new PlaylistChangedEvent(null));
    }

    /**
     * Every branch hides the loading popup first; the chosen alert depends on the exception type.
     */
    private void onMylistAddError(Playlist dstPlaylist, UserLogin userLogin, Throwable throwable) {
        hideLoadingProgress();

        if (throwable instanceof UserSessionExpiredException) {
            // nothing is shown for an expired session
        } else if (throwable instanceof ObjectNotFoundException) {
            // The remote mylist no longer exists, so its local copy is deleted and listeners are
            // told before the alert appears.
            dstPlaylist.deleteLocalMylist(context);
            eventBus.post(new PlaylistChangedEvent(null));
            SimpleAlert alert = new SimpleAlert(context.getString(R.string.mylist_not_found_title), context.getString(R.string.mylist_not_found));
            alertPopup.show(alert);

        } else if (throwable instanceof MaxErrorException) {
            // When user is not premium, show att-premium dialog.
            if (userLogin.getIsUserPremium()) {
                SimpleAlert alert = new SimpleAlert(context.getString(R.string.add_failure_title), context.getString(R.string.exceeded_max_limit));
                alertPopup.show(alert);
            } else if (marketPresenter.isBannerEnabled()) {
                SimpleConfirm confirm = new SimpleConfirm(context.getString(R.string.mylist_add_failed_due_to_exceeding_max_limit), context.getString(R.string.register_premium),
                        R.string.register_premium_button, 0);
                premiumConfirmPopup.show(confirm);
            } else {
                SimpleAlert alert = new SimpleAlert(context.getString(R.string.add_failure_title), context.getString(R.string.exceeded_free_limit));
                alertPopup.show(alert);
            }
        } else if (throwable instanceof ConflictException) {
            SimpleAlert alert = new SimpleAlert(context.getString(R.string.add_failure_title), context.getString(R.string.failed_due_to_concurrency));
            alertPopup.show(alert);

        } else {
            SimpleAlert alert = new SimpleAlert(context.getString(R.string.add_failure_title), context.getString(R.string.mylist_add_fatal_error));
            alertPopup.show(alert);

        }
    }

    public void addMusicToLocalPlaylist(Music music, Playlist playlist) {
        // Each music inserted into the playlist gets a VideoFetchJob queued through
        // startVideoFetchJob.
        Playlist.addMusicIntoPlaylist(music, playlist, musicDao, eventBus)
                .subscribe((tuple) -> startVideoFetchJob(tuple));

        // Only for playlists, the add is also reported as an edit. In mylist mode the watch
        // session id and watch source are used; otherwise the screen id is empty and the
        // option-menu source is used. The stored logins are read blocking on the caller's thread,
        // and the report's result and errors are ignored.
        if (playlist.isPlaylist()) {
            List<Music> musics = new ArrayList<>();
            musics.add(music);
            String screenId = isMylistMode ? watchEventLogService.getSessionId() : "";
            String optionSource = isMylistMode ? PlayListUtils.watchSource : PlayListUtils.optionMenuSource;
            String traceId = MusicApiClient.generateRandomId();
            playListUtils.sendPlayListEdits((List) UserLogin.userLogins(userLoginDao).toBlocking().single(), musics, nicosid.getCookieValue(), optionSource,
                            screenId, PlayListUtils.actionAdd, traceId)
                    .subscribe(v -> {
                    }, e -> {
                    });
        }
    }

    private void startVideoFetchJob(Tuple2 tuple) {
        // The second tuple element is the inserted Music, whose video id identifies the job.
        jobManager.addJobInBackground(new VideoFetchJob(((Music) tuple.b).getVideoId()));
    }

    @Override
    protected void onEnterScope(MortarScope parentScope) {
        super.onEnterScope(parentScope);

    }

    @Override
    protected void onExitScope() {
        super.onExitScope();

    }

    @Override
    protected BundleService extractBundleService(MainActivity view) {
        // Mortar takes the activity's BundleService to save and restore this presenter's state.
        return BundleService.getBundleService(view);
    }

    @Override
    public void dropView(MainActivity DrawerMainActivity) {
        // Each popup presenter releases the activity's popup view before the presenter itself
        // drops the activity, the reverse of onLoad's order.
        loginConfirmPopup.dropView(DrawerMainActivity.getLoginConfirmPopup());
        loadingPopup.dropView(DrawerMainActivity.getLoadingPopup());
        alertPopup.dropView(DrawerMainActivity.getAlertPopup());
        premiumConfirmPopup.dropView(DrawerMainActivity.getPremiumConfirmPopup());
        super.dropView(DrawerMainActivity);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        super.onLoad(savedInstanceState);

        loginConfirmPopup.takeView(getView().getLoginConfirmPopup());
        loadingPopup.takeView(getView().getLoadingPopup());
        alertPopup.takeView(getView().getAlertPopup());
        premiumConfirmPopup.takeView(getView().getPremiumConfirmPopup());

        // Authorization and ad SDK setup run only on a fresh start, not when the state is being
        // restored; marketPresenter.onStart runs on every load.
        if (savedInstanceState == null) {
            authorizeLicense();
            marketPresenter.initAdSdk(context);
        }
        marketPresenter.onStart(getView());
    }

    @Override
    protected void onSave(Bundle outState) {
        super.onSave(outState);

    }

    private void onAuthorizeError(Throwable throwable) {
        Timber.w(throwable, "authorizeLicense#onError : %b", getView() != null);
        // An unavailable application is posted as a sticky event, so later screens still see it.
        // Other runtime exceptions are rethrown; any other error is only logged.
        if (throwable instanceof UnavailableApplicationException) {
            eventBus.postSticky(new UnavailableApplicationEvent((UnavailableApplicationException) throwable));
        } else if (throwable instanceof RuntimeException) {
            throw (RuntimeException) throwable;
        }
    }

    /**
     * Double-checked read: the lock-free fast path returns a cached value, and the second read
     * inside the lock stops two threads from both loading the resource.
     */
    public int getNormalLimit() {
        Object normalLimit = normalLimitCache.get();
        if (normalLimit == null) {
            synchronized (normalLimitCache) {
                normalLimit = normalLimitCache.get();
                if (normalLimit == null) {
                    normalLimit = context.getResources().getInteger(R.integer.free_mylist_limit);
                    normalLimitCache.set(normalLimit);
                }
            }
        }
        return (int) normalLimit;
    }

    /**
     * Same pattern as getNormalLimit, using the premium resource and its own cache and lock.
     */
    public int getPremiumLimit() {
        Object premiumLimit = premiumLimitCache.get();
        if (premiumLimit == null) {
            synchronized (premiumLimitCache) {
                premiumLimit = premiumLimitCache.get();
                if (premiumLimit == null) {
                    premiumLimit = context.getResources().getInteger(R.integer.premium_mylist_limit);
                    premiumLimitCache.set(premiumLimit);
                }
            }
        }
        return (int) premiumLimit;
    }

    public ApiStatus getApiStatus() {
        return apiStatus;
    }

    /**
     * Replaces the status that getApiStatus returns; no event is posted.
     */
    public void setApiStatus(ApiStatus status) {
        apiStatus = status;
    }

    protected IMarketPresenter getMarketPresenter() {
        return marketPresenter;
    }

    public void setDrawerEnabled(boolean isEnabled){
        // Forwards the flag to the navigation drawer presenter's setDrawerEnabled2 unchanged.
        navigationDrawerPresenter.setDrawerEnabled2(isEnabled);
    }
}
