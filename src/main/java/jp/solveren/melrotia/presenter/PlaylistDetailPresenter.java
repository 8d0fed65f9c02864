/*
 * Runs a playlist detail screen. It loads a remote mylist, or shows a local playlist, through
 * greenDAO. It builds row view models off the main thread, binds them into an adapter, and handles
 * the move, copy, sort and delete edit modes through action-mode callbacks and Mortar popup
 * presenters. Navigation requests pass through a debounced subject into onNavigationEvent, which
 * either reuses `playlist` or calls loadMylist. loadMylist chains fetchMylist, prepareMylist
 * (owner profile) and saveMylistToDb (transactional write), then ends in onMylistSynced, which
 * refreshes the rows; loadingMylistId is the token each stage checks, so a newer load or a
 * dropView aborts an older one. Remote failures come back as VelveViaErrorEvent or
 * MylistErrorEvent, and their handlers branch on getCause(). onLoad must run first, because it
 * sets `context` and gives every popup its view.
 */
package jp.solveren.melrotia.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;

import com.birbit.android.jobqueue.JobManager;
import com.ogaclejapan.rx.binding.tuple.Tuple;
import com.ogaclejapan.rx.binding.tuple.Tuple2;
import com.ogaclejapan.rx.binding.tuple.Tuple3;
import com.squareup.picasso.Picasso;

import flow.Direction;
import flow.Flow;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.adapter.EditMode;
import jp.solveren.melrotia.adapter.PlaylistDetailAdapter;
import jp.solveren.melrotia.api.MusicApiClient;
import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.guestMyList.GuestMyListApiClient;
import jp.solveren.melrotia.api.melrotia.MelroTiaApiClient;
import jp.solveren.melrotia.event.AddToPlaylistEvent;
import jp.solveren.melrotia.event.ApiStatus;
import jp.solveren.melrotia.event.MylistErrorEvent;
import jp.solveren.melrotia.event.MylistJobCompleteEvent;
import jp.solveren.melrotia.event.OpenWebEvent;
import jp.solveren.melrotia.event.PlayerExpandEvent;
import jp.solveren.melrotia.event.PlayerShowEvent;
import jp.solveren.melrotia.event.PlaylistChangedEvent;
import jp.solveren.melrotia.event.PlaylistDetailViewEvent;
import jp.solveren.melrotia.event.PlaylistEditedEvent;
import jp.solveren.melrotia.event.VelveViaErrorEvent;
import jp.solveren.melrotia.event.RequestOpenEvnotecAppEvent;
import jp.solveren.melrotia.event.ShareMessageEvent;
import jp.solveren.melrotia.event.ShowDetailEvent;
import jp.solveren.melrotia.event.videostatus.VideoStatusServiceChangedEvent;
import jp.solveren.melrotia.exception.ApiStatusException;
import jp.solveren.melrotia.exception.ConflictException;
import jp.solveren.melrotia.exception.InvalidIdException;
import jp.solveren.melrotia.exception.MaxErrorException;
import jp.solveren.melrotia.exception.NeedLoginException;
import jp.solveren.melrotia.exception.NonExistException;
import jp.solveren.melrotia.exception.ObjectNotFoundException;
import jp.solveren.melrotia.exception.UserSessionExpiredException;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.job.MylistJob;
import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.gadget.response.MoveMylist;
import jp.solveren.melrotia.model.api.gadget.response.Mylist;
import jp.solveren.melrotia.model.api.gadget.response.User;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.model.api.recommend.response.GuestMylistRecommend;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.Music;
import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.local.PlayerMusic;
import jp.solveren.melrotia.model.local.PlayerPlaylist;
import jp.solveren.melrotia.model.local.Playlist;
import jp.solveren.melrotia.model.local.PlaylistDao;
import jp.solveren.melrotia.model.local.UserLogin;
import jp.solveren.melrotia.model.local.UserProfile;
import jp.solveren.melrotia.popup.MovePlaylistPopup;
import jp.solveren.melrotia.popup.data.LoadingProgress;
import jp.solveren.melrotia.popup.data.MovePlaylist;
import jp.solveren.melrotia.popup.data.MylistNotFoundAlert;
import jp.solveren.melrotia.popup.data.SimpleAlert;
import jp.solveren.melrotia.popup.data.SimpleConfirm;
import jp.solveren.melrotia.screen.LoginScreen;
import jp.solveren.melrotia.screen.PlaylistDetailScreen;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.util.DateTimeUtils;
import jp.solveren.melrotia.util.HtmlUtils;
import jp.solveren.melrotia.util.ImageUtils;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.MusicUtils;
import jp.solveren.melrotia.util.NumberUtil;
import jp.solveren.melrotia.util.PlayListUtils;
import jp.solveren.melrotia.util.TokenUtils;
import jp.solveren.melrotia.util.VideoUtils;
import jp.solveren.melrotia.view.PlaylistDetailView;
import jp.solveren.melrotia.viewmodel.PlaylistDetailRowViewModel;
import jp.solveren.melrotia.viewmodel.PlaylistDetailViewModel;

import mortar.MortarScope;
import mortar.PopupPresenter;
import mortar.ViewPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.HttpException;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * Extends Mortar's ViewPresenter, so getView() is null outside the takeView/dropView window; many
 * methods check hasView() and the current path before touching the view or action bar.
 */
public class PlaylistDetailPresenter extends ViewPresenter<PlaylistDetailView> {

    /**
     * Fills the single %s placeholder in the premium registration address that
     * registerPremiumPopup posts in an OpenWebEvent.
     */
    private static final String SHARE_TYPE = "melrotia_mylist";

    /**
     * loadMylist compares against this id and posts a sticky VelveViaErrorEvent wrapping
     * InvalidIdException instead of fetching anything.
     */
    public static long INVALID_MYLIST_ID = -1001L;

    private ActionBarOwner actionBarOwner;
    private DaoSession daoSession;
    private PlaylistDetailViewModel viewModel;
    private EventBus eventBus;
    private Picasso picasso;
    private VideoCache videoCache;
    private VideoStatusService videoStatusService;
    private PlaylistDao playlistDao;
    private MusicDao musicDao;
    /**
     * Handed to every PlaylistDetailAdapter built in bindAdapter; queued mylist jobs go through
     * jobQueue instead.
     */
    private JobManager jobManager;
    private Nicosid nicosid;
    private CachedGadgetApiClient gadgetApiClient;
    private MelroTiaApiClient melroTiaApiClient;
    /**
     * Queue used only by setMylistJob to run MylistJob instances in the background.
     */
    private JobManager jobQueue;
    private MemberUtils memberUtils;
    private AdvertApiClient advertApiClient;
    private TokenUtils tokenUtils;
    private IMarketPresenter marketPresenter;
    private GuestMyListApiClient guestMyListApiClient;
    private PlayListUtils playListUtils;

    private Context context;

    private PlaylistDetailView playlistDetailView;

    /**
     * Playlist currently shown. saveMylistEntries replaces it after a successful load, and
     * onNavigationEvent nulls it before loading a different mylist, so the view shows its empty
     * state meanwhile.
     */
    private Playlist playlist;
    /**
     * Set when a view other than the bound one is dropped; updateActionBarState skips rebuilding
     * the action bar while it equals the shown playlist's mylist id.
     */
    private Long previousMylistId;

    /**
     * Rows as last emitted by createRowsFor; moveRow reorders this list in place during sort mode.
     */
    private List<PlaylistDetailRowViewModel> rows;
    /**
     * Zero-based indices into the music list, recorded in selection order by onRowAction in both
     * MOVE and COPY mode.
     */
    private List<Integer> checkedForMove = new ArrayList<>();
    /**
     * Zero-based indices into musicList; getSelectedMusics maps them to Music objects for the
     * delete dialog and the actual delete.
     */
    private List<Integer> checkedForDelete = new ArrayList<>();
    /**
     * Each pair is one zero-based (from, to) move, in the order made; getReorderedMusics replays
     * them in the same order on a copy of musicList.
     */
    private List<Tuple2<Integer, Integer>> reorderedPairs = new ArrayList<>();

    private PlaylistDetailAdapter playlistDetailAdapter;
    /**
     * Music list emitted by loadRowData on the last refresh; selections and reorder pairs index
     * into it.
     */
    private List<Music> musicList;
    private UserProfile userProfile;
    /**
     * Passed to the adapter as its advert-pending flag; true after onLoad, cleared after the first
     * bind and after a public-flag change.
     */
    private boolean initialLoad = true;

    /**
     * Token for the load in flight. loadMylist sets it, dropView clears it, and isLoadingMylist
     * compares against it at every stage, so only the latest load may write to the database or to
     * `playlist`.
     */
    private Long loadingMylistId;
    /**
     * At most one job runs at a time; setMylistJob cancels the previous job before queueing a new
     * one.
     */
    private MylistJob mylistJob;

    /**
     * Owner profiles keyed by mylist id, filled by prepareMylist when logged in and read by
     * createRowsFor for VelveVia playlists; the lint suppression is needed because the keys are
     * Long objects.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Long, UserProfile> profileCache = new HashMap<>();

    /**
     * Schedulers.newThread gives each subscribeOn that uses this scheduler its own new thread.
     */
    private Scheduler workScheduler = Schedulers.newThread();

    /**
     * Confirms the delete dialog from showDeleteDialog. Confirming applies any reorder and delete;
     * any other answer drops the selections and leaves edit mode.
     */
    protected PopupPresenter<SimpleConfirm, Boolean> saveConfirmPopup = new PopupPresenter<SimpleConfirm, Boolean>() {
        @Override
        protected void onPopupResult(Boolean result) {
            // A null result, such as a dismissal with no choice, is treated like cancel.
            if (result != null && result) {
                applyChanges();
            } else {
                clearSelections();
                cancelEditMode();
            }
        }
    };

    /**
     * Its result carries the target playlist, the selected musics and whether to copy rather than
     * move.
     */
    private PopupPresenter<MovePlaylist, MovePlaylistPopup.Result> movePlaylistPopup = new PopupPresenter<MovePlaylist, MovePlaylistPopup.Result>() {
        @Override
        protected void onPopupResult(MovePlaylistPopup.Result playlistMoveCopyResult) {
            if (playlistMoveCopyResult != null) {
                // The action mode is closed and the move selection cleared before the transfer,
                // since positions in checkedForMove stop matching once musics are moved.
                resetActionBar();
                checkedForMove.clear();

                moveOrCopyMusics(playlistMoveCopyResult.getPlaylist(), playlistMoveCopyResult.getMusics(),
                        playlistMoveCopyResult.isCopy());
            }
        }

        @Override
        public void show(MovePlaylist movePlaylist) {
            super.show(movePlaylist);
        }
    };

    /**
     * Plain informational alert; its result is ignored.
     */
    private PopupPresenter<SimpleAlert, Void> alertPopup = new PopupPresenter<SimpleAlert, Void>() {
        @Override
        protected void onPopupResult(Void a) {
            // ignore
        }
    };

    /**
     * A true result navigates back, which is how invalid-id and network alerts close the screen.
     */
    private PopupPresenter<SimpleAlert, Boolean> alertResultPopup = new PopupPresenter<SimpleAlert, Boolean>() {
        @Override
        protected void onPopupResult(Boolean success) {
            if (success && PlaylistDetailPresenter.this.getView() != null) {
                Flow.get(PlaylistDetailPresenter.this.getView()).goBack();
            }
        }
    };

    /**
     * The alert carries the playlist that was not found. Confirming deletes the local copy of that
     * mylist, tells listeners the playlist set changed, and closes the screen when it was the one
     * shown.
     */
    private PopupPresenter<MylistNotFoundAlert, Playlist> objectNotFoundAlertPopup = new SinglePopupPresenter<MylistNotFoundAlert, Playlist>() {
        @Override
        protected void onPopupResult(Playlist mylist) {
            if (mylist != null && mylist.isMylist()) {
                // delete local mylist
                mylist.deleteLocalMylist(context);
                eventBus.post(new PlaylistChangedEvent(null));
                if (playlist != null && playlist.equals(mylist)) {
                    // back if current mylist is not found
                    if (PlaylistDetailPresenter.this.getView() != null) {
                        Flow.get(PlaylistDetailPresenter.this.getView()).goBack();
                    }
                }
            }
        }
    };

    /**
     * A positive answer opens the premium registration page through an OpenWebEvent.
     */
    private PopupPresenter<SimpleConfirm, Boolean> registerPremiumPopup = new PopupPresenter<SimpleConfirm, Boolean>() {
        @Override
        protected void onPopupResult(Boolean success) {
            if (success) {
                eventBus.post(new OpenWebEvent(String.format(
                        "https://account.service.example/premium/register?site=melrotia_android&sec=melrotia_android&sub=%s&show_merit=melrotia_android&specify_merit=melrotia",
                        SHARE_TYPE), null, null));
            }
        }
    };

    /**
     * Shown by showLoading and dismissed by hideLoading; every remote operation shares this one
     * popup.
     */
    private PopupPresenter<LoadingProgress, Void> loadingPopup = new PopupPresenter<LoadingProgress, Void>() {
        @Override
        protected void onPopupResult(Void nothing) {
        }
    };

    /**
     * Opened through the view model's delete action. A confirmed result calls reloadMylist, which
     * loads the current mylist again with fetchOnly set, so saveMylistEntries also writes a second
     * local playlist.
     */
    private PopupPresenter<SimpleConfirm, Boolean> deleteConfirmPopup = new SinglePopupPresenter<SimpleConfirm, Boolean>() {
        @Override
        protected void onPopupResult(Boolean delete) {
            if (delete) {
                reloadMylist();
            }
        }
    };

    /**
     * Used by showEmptyAlert; its result is ignored.
     */
    private PopupPresenter<SimpleAlert, Void> errorAlertPopup = new SinglePopupPresenter<SimpleAlert, Void>() {
        @Override
        protected void onPopupResult(Void onFinish) {
            // ignore
        }
    };

    /**
     * Offered when a load needs login: yes opens LoginScreen, no pops this screen.
     */
    private PopupPresenter<SimpleConfirm, Boolean> loginConfirmPopup = new SinglePopupPresenter<SimpleConfirm, Boolean>() {
        @Override
        protected void onPopupResult(Boolean doLogin) {
            if (doLogin) {
                showLoginScreen();
            } else if (PlaylistDetailPresenter.this.getView() != null) {
                Flow.get(PlaylistDetailPresenter.this.getView()).goBack();
            }
        }
    };

    /**
     * Lazily filled by getFreeLimit and getPremiumLimit with boxed resource integers; the
     * AtomicReference lets other threads read the value filled in.
     */
    private final AtomicReference<Object> freeLimitCache = new AtomicReference<>();
    private final AtomicReference<Object> premiumLimitCache = new AtomicReference<>();

    /**
     * True initially and after the bound view is dropped; it makes the next REPLACE navigation
     * reload even when the mylist id is unchanged.
     */
    private boolean rebindRequired = true;
    /**
     * Set when refreshContent ran with no view; restoreActionBar replays the refresh once a view
     * is back.
     */
    private boolean refreshPending = false;
    /**
     * Set when showLoading was called with no view; restoreActionBar shows the popup again.
     */
    private boolean loadingShown = false;

    /**
     * Carries (mylist id, direction, include-default flag) from onNavigate to onNavigationEvent.
     */
    private PublishSubject<Tuple3<Long, Direction, Boolean>> navigationSubject = PublishSubject.create();

    /**
     * Only stores its collaborators and wires the navigation subject; nothing touches a view until
     * onLoad.
     */
    public PlaylistDetailPresenter(ActionBarOwner actionBarOwner,
                                   DaoSession daoSession,
                                   PlaylistDetailViewModel viewModel,
                                   EventBus eventBus,
                                   Picasso picasso,
                                   VideoCache videoCache,
                                   VideoStatusService videoStatusService,
                                   PlaylistDao playlistDao,
                                   MusicDao musicDao,
                                   JobManager jobManager,
                                   Nicosid nicosid,
                                   CachedGadgetApiClient gadgetApiClient,
                                   MelroTiaApiClient melroTiaApiClient,
                                   JobManager jobQueue,
                                   MemberUtils memberUtils,
                                   AdvertApiClient advertApiClient,
                                   TokenUtils tokenUtils,
                                   IMarketPresenter marketPresenter,
                                   GuestMyListApiClient guestMyListApiClient,
                                   PlayListUtils playListUtils) {
        this.actionBarOwner = actionBarOwner;
        this.daoSession = daoSession;
        this.viewModel = viewModel;
        this.eventBus = eventBus;
        this.picasso = picasso;
        this.videoCache = videoCache;
        this.videoStatusService = videoStatusService;
        this.playlistDao = playlistDao;
        this.musicDao = musicDao;
        this.jobManager = jobManager;
        this.nicosid = nicosid;
        this.gadgetApiClient = gadgetApiClient;
        this.melroTiaApiClient = melroTiaApiClient;
        this.jobQueue = jobQueue;
        this.memberUtils = memberUtils;
        this.advertApiClient = advertApiClient;
        this.tokenUtils = tokenUtils;
        this.marketPresenter = marketPresenter;
        this.guestMyListApiClient = guestMyListApiClient;
        this.playListUtils = playListUtils;
        // Debouncing collapses bursts of navigation requests. For example, three onNavigate calls
        // within 200 ms deliver only the last tuple to onNavigationEvent, on the main thread.
        this.navigationSubject.debounce(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNavigationEvent);
    }

    @Override
    public void dropView(PlaylistDetailView view) {
        // only the bound view releases the popups; otherwise remember the shown mylist
        if (playlistDetailView == view) {
            // Unregistering first stops bus handlers from showing popups or refreshing while no
            // view is attached.
            eventBus.unregister(this);
            saveConfirmPopup.takeView(view.getConfirmPopup());
            movePlaylistPopup.takeView(view.getMovePlaylistPopup());
            alertPopup.takeView(view.getAlertPopup());
            alertResultPopup.takeView(view.getAlertResultPopup());
            objectNotFoundAlertPopup.takeView(view.getObjectNotFoundAlertPopup());
            registerPremiumPopup.takeView(view.getRegisterPremiumPopup());
            loadingPopup.takeView(view.getLoadingProgressPopup());
            // getView() still returns the dropped view here because super.dropView has not run
            // yet.
            deleteConfirmPopup.takeView(getView().getConfirmPopup());
            errorAlertPopup.takeView(getView().getAlertPopup());
            loginConfirmPopup.takeView(getView().getLoginConfirmPopup());
            rebindRequired = true;
            // Cancels any queued MylistJob so its completion or error event no longer concerns
            // this screen.
            setMylistJob(null);
            // With the token cleared, an in-flight loadMylist throws AbortLoadingMylistException
            // at its next isLoadingMylist check, and handleLoadError swallows it.
            loadingMylistId = null;
            previousMylistId = null;
            super.dropView(view);
        } else if (playlist != null) {
            previousMylistId = playlist.getMylistId();
        }
    }

    @Override
    protected void onEnterScope(MortarScope scope) {
        super.onEnterScope(scope);
    }

    @Override
    protected void onExitScope() {
        super.onExitScope();
    }

    /**
     * Called by Mortar when the view attaches. It captures `context`, gives each popup presenter
     * its view, registers on the bus, installs the view model's refresh, share and delete actions,
     * and replays any work deferred while no view existed.
     */
    @Override
    protected void onLoad(Bundle bundle) {
        super.onLoad(bundle);
        // Most methods read `context` for strings and resources, so they rely on this assignment
        // having run.
        context = getView().getContext();
        playlistDetailView = getView();
        saveConfirmPopup.takeView(getView().getConfirmPopup());
        movePlaylistPopup.takeView(getView().getMovePlaylistPopup());
        alertPopup.takeView(getView().getAlertPopup());
        alertResultPopup.takeView(getView().getAlertResultPopup());
        objectNotFoundAlertPopup.takeView(getView().getObjectNotFoundAlertPopup());
        registerPremiumPopup.takeView(getView().getRegisterPremiumPopup());
        loadingPopup.takeView(getView().getLoadingProgressPopup());
        deleteConfirmPopup.takeView(getView().getConfirmPopup());
        errorAlertPopup.takeView(getView().getAlertPopup());
        loginConfirmPopup.takeView(getView().getLoginConfirmPopup());
        // Registration comes after the popups have views, because several handlers show popups at
        // once.
        eventBus.register(this);
        viewModel.setRefreshAction(this::refreshMylistFromRemote);
        viewModel.setShareAction(this::onShare);
        viewModel.setDeleteAction(this::showDeleteConfirm);
        initialLoad = true;
        // restoreActionBar also replays a pending loading popup or refresh recorded while no view
        // was attached.
        restoreActionBar();
    }

    @Override
    protected void onSave(Bundle bundle) {
        // Drops any active edit action mode before Mortar saves state.
        actionBarOwner.setActionModeCallback(null);
        super.onSave(bundle);
    }

    /**
     * Delivered on the posting thread. It refreshes only when the edited playlist is the shown
     * one, compared by local id.
     */
    @Subscribe
    public void onEvent(PlaylistEditedEvent event) {
        if (playlist != null) {
            if (playlist.getId().equals(event.getPlaylist().getId())) {
                refreshView();
            }
        }

        // For mylists the stored total follows the local music count. For example, deleting 2 of
        // 10 entries writes a total of 8.
        if (event.getPlaylist().getMylistId() != null) {
            Playlist playlist = event.getPlaylist();
            playlist.setTotal((long) playlist.getMusicList().size());
            daoSession.getPlaylistDao().update(playlist);
        }
    }

    /**
     * The job finished, so the reference is released (setMylistJob cancels it) and rows are
     * rebuilt from the database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MylistJobCompleteEvent event) {
        setMylistJob(null);
        refreshView();
    }

    /**
     * Rows depend on videoStatusService.isVideoFound for their thumbnail path, so a status change
     * rebuilds them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoStatusServiceChangedEvent event) {
        refreshView();
    }

    /**
     * Handles failures of a MylistJob. It clears the job and loading popup, then branches on the
     * wrapped cause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MylistErrorEvent event) {
        setMylistJob(null);

        hideLoading();

        if (event.getThrowable().getCause() instanceof UserSessionExpiredException) {
            // doOnTerminate runs after both success and failure of the auto-login, so
            // reloadAfterLogin always follows.
            tokenUtils.autoLoginAndGetUser()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(this::reloadAfterLogin)
                    .subscribe(user -> {
                    }, e -> Timber.w(e, "autoLogin failed."));
        } else if (event.getThrowable().getCause() instanceof ObjectNotFoundException) {
            eventBus.post(new PlaylistChangedEvent(null));

            // matchedMylist is set only when the failing mylist is the one shown; the popup result
            // then closes the screen. Otherwise the result is null and only the alert appears.
            Playlist matchedMylist = null;
            if (playlist != null && playlist.isMylist()) {
                if (playlist.getMylistId().longValue() == event.getMylistId()) {
                    matchedMylist = playlist;
                }
            }
            MylistNotFoundAlert alert = new MylistNotFoundAlert(
                    context.getString(2131886565),
                    context.getString(2131886428),
                    matchedMylist);
            objectNotFoundAlertPopup.show(alert);
        } else {
            // The stored total differs from the local count when entries were only partly synced;
            // that case uses its own message.
            if (playlist != null && playlist.getTotal().longValue() != playlist.getMusicList().size()) {
                SimpleAlert alert = new SimpleAlert("", context.getString(2131886433));
                alertPopup.show(alert);
            } else {
                SimpleAlert alert = new SimpleAlert("",
                        context.getString(2131886423));
                alertPopup.show(alert);
            }
            refreshView();
        }
    }

    /**
     * Delivered on the posting thread; expanding the player ends any edit mode.
     */
    @Subscribe
    public void onEvent(PlayerExpandEvent event) {
        onPlayerExpand();
    }

    /**
     * Handles load failures posted by loadMylist and handleLoadError. The loading popup is hidden
     * first, and each branch reads the cause, since handleLoadError wraps the original error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VelveViaErrorEvent event) {
        setMylistJob(null);
        hideLoading();

        Throwable cause = event.getThrowable().getCause();

        if (cause instanceof ApiStatusException) {
            ApiStatus status = ((ApiStatusException) cause).getStatus();
            // Only maintenance shows an alert; any other ApiStatus just hides the loading popup.
            if (status.isInMaintenance()) {
                SimpleAlert alert = new SimpleAlert(
                        context.getString(2131886273),
                        context.getString(2131886542));
                alertPopup.show(alert);
            }
        } else if (cause instanceof NeedLoginException) {
            SimpleConfirm confirm = new SimpleConfirm(
                    context.getString(2131886280),
                    context.getString(2131886252));
            loginConfirmPopup.show(confirm);

            // Removes the sticky copy of this event from the bus so later sticky subscribers do
            // not receive it again.
            eventBus.removeStickyEvent(event);
        } else if (cause instanceof InvalidIdException) {
            // invalid id alert
            SimpleAlert alert = new SimpleAlert("", context.getString(2131886434),
                    true);
            alertResultPopup.show(alert);

            eventBus.removeStickyEvent(event);
        } else if (cause instanceof UserSessionExpiredException) {
            tokenUtils.autoLoginAndGetUser()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(this::reloadAfterLogin)
                    .subscribe(user -> {
                    }, e -> Timber.w(e, "autoLogin failed."));
        } else if (cause instanceof ObjectNotFoundException) {
            eventBus.post(new PlaylistChangedEvent(null));

            // For a failed copy load (fetchOnly), only an alert appears and the screen is left as
            // it is; otherwise the view switches to its not-found state.
            if (event.isCopyingAsMylist()) {
                String title = event.isCopyingAsMylist() ?
                        context.getString(2131886264) :
                        context.getString(2131886279);
                String message = event.isCopyingAsMylist() ?
                        context.getString(2131886250) :
                        context.getString(2131886249);
                SimpleAlert alert = new SimpleAlert(title, message);
                alertPopup.show(alert);
            } else {
                // With rows null, updateActionBarState takes its last branch and sets the private
                // title, because isPrivate is true.
                updateActionBarState(null, true);
                getView().setIsVelveViaNotFound(true);
            }
        } else if (cause instanceof UnknownHostException || cause instanceof SocketTimeoutException) {
            SimpleAlert alert = new SimpleAlert(
                    context.getString(2131886282),
                    context.getString(2131886438), true);
            alertResultPopup.show(alert);
        } else {
            // Unclassified errors, such as the IllegalArgumentException from the guest path of
            // fetchMylist, end in the same not-found state.
            if (event.isCopyingAsMylist()) {
                SimpleAlert alert = new SimpleAlert(
                        context.getString(2131886264),
                        context.getString(2131886239));
                alertPopup.show(alert);
            }
            updateActionBarState(null, true);
            getView().setIsVelveViaNotFound(true);
        }
    }

    /**
     * Called once auto-login has finished. For a mylist it queues a fresh MylistJob with the first
     * stored login, which assumes loadUserLogins is not empty; for anything else it just
     * refreshes.
     */
    public void reloadAfterLogin() {
        restoreActionBar();
        if (playlist != null && playlist.isMylist()) {
            showLoading();
            List<UserLogin> loginList = loadUserLogins();
            setMylistJob(new MylistJob(playlist.getMylistId(), loginList.get(0), true));
        } else {
            refreshView();
        }
    }

    /**
     * Public entry for navigation; the debounced subject decides when onNavigationEvent actually
     * runs.
     */
    public void onNavigate(Long mylistId, Direction direction, boolean includeDefault) {
        navigationSubject.onNext(Tuple.of(mylistId, direction, includeDefault));
    }

    /**
     * Decides whether a navigation can reuse the shown playlist or needs a load. For example,
     * FORWARD to mylist 5 while mylist 5 is shown and rebindRequired is false only refreshes;
     * REPLACE to the same id right after a view drop reloads it.
     */
    private void onNavigationEvent(Tuple3<Long, Direction, Boolean> tuple) {
        Long mylistId = tuple.a;
        Direction direction = tuple.b;
        boolean includeDefault = tuple.c;

        List<UserLogin> loginList = loadUserLogins();
        boolean isLoggedIn = !loginList.isEmpty();
        // Going back without a login leaves the screen instead of showing the mylist again.
        if (direction == Direction.BACKWARD && !isLoggedIn) {
            Flow.get(getView()).goBack();
        } else {
            if (direction == Direction.BACKWARD) {
                if (playlist == null || !mylistId.equals(playlist.getMylistId())) {
                    // Going back first looks for the mylist among local playlists, scanning every
                    // row on the main thread.
                    Playlist found = Observable.from(daoSession.getPlaylistDao().loadAll())
                            .filter(playlist1 -> mylistId.equals(playlist1.getMylistId()))
                            .toBlocking()
                            .firstOrDefault(null);

                    if (found != null) {
                        playlist = found;
                    } else {
                        // Not stored locally, so a remote load starts; the refreshView below still
                        // runs at once with the old playlist.
                        loadMylist(mylistId, false, includeDefault);
                    }
                }
                refreshView();
            } else if (playlist == null || playlist.getMylistId() == null || !playlist.getMylistId().equals(mylistId)
                    || (rebindRequired && direction == Direction.REPLACE)) {
                rebindRequired = false;
                // Clearing playlist makes the refresh show the empty view until saveMylistEntries
                // sets the loaded one.
                playlist = null;
                refreshView();
                loadMylist(mylistId, false, includeDefault);
            } else {
                refreshView();
            }
        }
    }

    /**
     * Drag callback from the view; positions are adapter positions, which moveRow converts with
     * toZeroBasedIndex.
     */
    private void onRowMoved(int fromPosition, int toPosition) {
        moveRow(fromPosition, toPosition);
        playlistDetailAdapter.notifyDataSetChanged();
    }

    /**
     * These predicates enable the save button of each action mode; move and copy both read
     * checkedForMove because onRowAction records both there.
     */
    private Boolean hasReorderSelection() {
        return !reorderedPairs.isEmpty();
    }

    private Boolean hasMoveSelection() {
        return !checkedForMove.isEmpty();
    }

    private Boolean hasCopySelection() {
        return !checkedForMove.isEmpty();
    }

    private Boolean hasDeleteSelection() {
        return !checkedForDelete.isEmpty();
    }

    /**
     * The argument is a candidate target, while this.playlist is the source. When the source is a
     * mylist, quick lists are not offered as targets; for example, an editable quick list counts
     * when moving out of a local playlist but not out of a mylist.
     */
    private Boolean isEditableInMode(Playlist playlist) {
        Boolean hasEditable = playlist.isEditable();
        if (this.playlist.isMylist()) {
            return hasEditable && !playlist.isQuickList();
        }
        return hasEditable;
    }

    private void setRows(List<PlaylistDetailRowViewModel> rows) {
        this.rows = rows;
    }

    /**
     * Moves one row in the in-memory list and records the move for applyReorder. For example,
     * fromPosition 3 and toPosition 1 become indices 2 and 0: the third row is removed and
     * inserted first, and the pair (2, 0) is recorded.
     */
    public void moveRow(int fromPosition, int toPosition) {
        int from = this.toZeroBasedIndex(fromPosition);
        int to = this.toZeroBasedIndex(toPosition);

        // Negative, unchanged or past-the-end targets are ignored and nothing is recorded.
        if (from < 0 || to < 0 || from == to || to >= rows.size()) {
            return;
        }

        PlaylistDetailRowViewModel model = this.rows.remove(from);
        this.rows.add(to, model);

        this.reorderedPairs.add(Tuple.of(from, to));

        // Invalidating the menu re-evaluates hasReorderSelection, so the save button enables after
        // the first move.
        invalidateActionBar();
    }

    public void refreshView() {
        refreshContent(false);
    }

    /**
     * Rebuilds the rows for the shown playlist. It runs only while a view is attached and the
     * current path is this screen; refreshPending is set only when the view is missing, not when
     * another screen is on top. `tracking` also reports a view of the mylist.
     */
    public void refreshContent(boolean tracking) {
        if (!(hasView() && (actionBarOwner.getPath() instanceof PlaylistDetailScreen))) {
            refreshPending = !hasView();
            return;
        }

        Timber.d("Refresh %s", this);
        if (playlist != null) {
            // Only positive mylist ids call the show hook.
            if (playlist.getMylistId() != null && playlist.getMylistId() > 0L) {
                onMylistShown();
            }

            if (tracking) {
                trackShowView(playlist);
            }

            refreshPending = false;

            getView().setEmptyViewTitle(
                    context.getString(playlist.isMylist() ? 2131886557 : 2131886558));
            getView().setEmptyViewText(
                    context.getString(playlist.isMylist() ? 2131886416 : 2131886417));

            // createRowsFor builds rows on workScheduler. The main thread then stores them,
            // updates the action bar, and wraps them with renderRows into an Observable that binds
            // the adapter once member status arrives; subscribeRows subscribes to it and hides the
            // loading popup when it ends.
            this.createRowsFor(playlist)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(this::setRows)
                    .doOnNext(this::updateActionBar)
                    .map(this::renderRows)
                    .subscribe(this::subscribeRows, this::onLoadError);
        } else {
            // With no playlist the action bar gets no actions and the empty view shows.
            updateActionBar(null);
            getView().showEmptyView();
        }
    }

    /**
     * For VelveVia playlists a cached owner profile replaces userProfile. The profile is copied
     * into a local so a later change to the field does not affect this pipeline.
     */
    protected Observable<List<PlaylistDetailRowViewModel>> createRowsFor(Playlist playlist) {
        if (playlist.getIsVelveVia() != null && playlist.getIsVelveVia()) {
            if (profileCache.containsKey(playlist.getMylistId())) {
                userProfile = profileCache.get(playlist.getMylistId());
            }
        }

        UserProfile profile = userProfile;
        // subscribeOn at the end of the chain makes loadRowData itself run on workScheduler, not
        // on the caller's thread.
        return Observable.<List<Music>>create(subscriber -> loadRowData(playlist, profile, subscriber))
                .doOnNext(this::setMusicList)
                .flatMap(this::createRows)
                .subscribeOn(workScheduler);
    }

    /**
     * Runs on a worker thread. It re-reads the playlist row, drops the cached music list so
     * getMusicList queries again, fills the header view model, then emits the music list once and
     * completes.
     */
    private void loadRowData(Playlist playlist, UserProfile profile,
                             Subscriber<? super List<Music>> subscriber) {
        playlistDao.refresh(playlist);
        playlist.resetMusicList();

        viewModel.setTitle(
                playlist.isQuickList() ? context.getString(2131886601) : playlist
                        .getTitle());
        viewModel.setPlaylistId(playlist.getMylistId());
        // The thumbnail-url property receives the formatted song count.
        viewModel.setThumbnailUrl(
                NumberUtil.formatCount(context, playlist.getMusicList().size()));
        viewModel.setFavorite(playlist.getIsPublic());
        viewModel.setEditable(playlist.isVelveVia());
        viewModel.setOwner(profile);

        if (playlist.isMylist()) {
            List<UserLogin> loginList = loadUserLogins();
            // Locked only when a login exists and the mylist belongs to the current user.
            viewModel.setLocked(!loginList.isEmpty() && memberUtils.isCurrentUser(playlist.getUserId()));
        }

        // Sums known lengths and skips nulls. For example, lengths 200, null and 100 give 300
        // seconds.
        Long duration = Observable.from(playlist.getMusicList())
                .reduce(0L, (seconds, music) -> {
                    if (music.getLengthInSeconds() != null) {
                        return seconds + music.getLengthInSeconds();
                    }
                    return seconds;
                }).toBlocking().single();
        viewModel.setDescription(DateTimeUtils.formatElapsedTime(duration, true));

        // The play action opens the premium prompt, and the remove action toggles the public flag.
        viewModel.setPlayAction(this::showPremiumConfirm);
        viewModel.setRemoveAction(() -> {
            togglePublic(playlist);
        });

        subscriber.onNext(playlist.getMusicList());
        subscriber.onCompleted();
    }

    private void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
    }

    private void showPremiumConfirm() {
        SimpleConfirm confirm = new SimpleConfirm(
                context.getString(2131886570),
                context.getString(2131886435),
                2131886521, 0);
        registerPremiumPopup.show(confirm);
    }

    /**
     * Returns a cold Observable; nothing happens until subscribeRows subscribes to it.
     */
    private Observable renderRows(List<PlaylistDetailRowViewModel> rows) {
        return Observable.create(subscriber -> loadMemberStatus(rows, subscriber));
    }

    /**
     * hideLoading runs when the bind completes, which bindAdapter always signals.
     */
    private void subscribeRows(Observable observable) {
        observable.doOnTerminate(this::hideLoading)
                .subscribe();
    }

    /**
     * Player entries are built once per refresh and shared by every row's click action, so the
     * player gets the whole list with the clicked index. It reads the `playlist` field from the
     * worker thread.
     */
    private Observable<List<PlaylistDetailRowViewModel>> createRows(List<Music> musicList) {
        Boolean notVelveVia = playlist == null || !playlist.isVelveVia();
        List<PlayerMusic> playerMusics = Observable.from(musicList)
                .map(music -> createPlayerMusic(notVelveVia, music))
                .toList()
                .toBlocking()
                .single();
        return Observable.from(musicList)
                .map(music -> buildRowViewModel(musicList, playerMusics, music))
                .toList();
    }

    /**
     * Re-checks the view and path because member status arrives asynchronously and the screen may
     * have changed. It completes the subscriber even when it binds nothing, so the loading popup
     * still closes.
     */
    private void bindAdapter(List<PlaylistDetailRowViewModel> rows,
                             Subscriber<?> subscriber, MemberUtils.UserStatus userStatus) {
        if (playlist != null && hasView() && (actionBarOwner.getPath() instanceof PlaylistDetailScreen)) {
            playlistDetailAdapter = new PlaylistDetailAdapter(
                    getView().getContext(), eventBus, picasso, rows, jobManager,
                    videoStatusService, viewModel, userStatus,
                    advertApiClient, marketPresenter);
            // Only the first bind after onLoad marks adverts as pending.
            playlistDetailAdapter.setAdvertPending(initialLoad);

            // Drag results go to onRowMoved, and canMoveTo limits where a drop is accepted.
            getView().updateAdapter(playlistDetailAdapter, this::onRowMoved,
                    (to) -> canMoveTo(rows, to));
            initialLoad = false;
        }
        subscriber.onCompleted();
    }

    /**
     * A null mode means normal, non-edit rows.
     */
    public void setEditModeUi(EditMode editMode) {
        if (hasView()) {
            getView().setEditMode(editMode);
        }
    }

    protected void unmarkForDelete(int position) {
        // The Integer cast selects List.remove(Object). For example, with [4, 0] it removes the
        // value 0 and leaves [4], where remove(0) would remove the 4.
        checkedForDelete.remove((Integer) position);

        invalidateActionBar();
    }

    /**
     * Refreshing rebuilds rows from the database, which drops in-memory reorderings and row
     * selection flags.
     */
    protected void cancelEditMode() {
        resetActionBar();

        refreshView();
    }

    protected void markForDelete(int position) {
        checkedForDelete.add(position);

        invalidateActionBar();
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    /**
     * Runs prepareMylist, so it throws AbortLoadingMylistException unless the id matches the load
     * in flight.
     */
    public Mylist onMylistFetched(long mylistId, List<UserLogin> loginList, Mylist mylist) {
        prepareMylist(mylistId, loginList, mylist);
        return mylist;
    }

    /**
     * Clears the action mode callback first, then leaves edit mode through a refresh.
     */
    protected void onPlayerExpand() {
        actionBarOwner.setActionModeCallback(null);
        cancelEditMode();
    }

    public void cancelAndReset() {
        clearSelections();
        cancelEditMode();
    }

    protected void clearSelections() {
        checkedForMove.clear();
        reorderedPairs.clear();
        checkedForDelete.clear();
    }

    public void clearProfileCache() {
        profileCache.clear();
    }

    /**
     * Entering an action mode clears all selections, so usually only one of the two lists is
     * non-empty. Both index musicList as loaded by the last refresh.
     */
    protected void applyChanges() {
        if (!reorderedPairs.isEmpty()) {
            applyReorder();
        }
        if (!checkedForDelete.isEmpty()) {
            deleteSelectedMusics();
        }

        clearSelections();
        resetActionBar();
    }

    /**
     * Each callback takes a title resource, a save-button resource, a save action, a cancel action
     * and an enable predicate. Cancelling MOVE or COPY only closes the action mode; cancelling
     * SORT or DELETE also refreshes to discard in-memory changes.
     */
    protected void startActionMode(EditMode editMode) {
        switch (editMode) {
            case MOVE:
                showActionMode(
                        new SaveAndCancelActionModeCallback(context, 2131886131,
                                2131886132, this::startMove,
                                () -> resetActionBar(),
                                () -> hasMoveSelection()));
                break;
            case COPY:
                showActionMode(
                        new SaveAndCancelActionModeCallback(context, 2131886131,
                                2131886123, this::startCopy,
                                () -> resetActionBar(),
                                () -> hasCopySelection()));
                break;
            case SORT:
                showActionMode(new SaveAndCancelActionModeCallback(context, 2131886156,
                        2131886137, this::applyChanges,
                        this::cancelEditMode,
                        this::hasReorderSelection));
                break;
            case DELETE:
                showActionMode(
                        new SaveAndCancelActionModeCallback(context, 2131886131,
                                2131886222,
                                this::showDeleteDialog,
                                this::cancelEditMode, this::hasDeleteSelection));
                break;
            default:
                break;
        }
    }

    /**
     * Selections are cleared before the new callback is installed, so a mode never starts with
     * another mode's picks.
     */
    protected void showActionMode(ActionMode.Callback callback) {
        clearSelections();
        actionBarOwner.setActionModeCallback(callback);
    }

    /**
     * With a view, a non-null mode starts the action mode and then switches the row UI; a null
     * mode does nothing here, and resetActionBar is the way back to normal mode.
     */
    protected void enterEditMode(EditMode editMode) {
        if (hasView()) {
            // null = normal mode
            if (editMode != null) {
                startActionMode(editMode);
                setEditModeUi(editMode);
            }
        } else {
            setEditModeUi(editMode);
        }
    }

    private void startMove() {
        showMovePlaylistPopup(EditMode.MOVE);
    }

    private void startCopy() {
        showMovePlaylistPopup(EditMode.COPY);
    }

    /**
     * Maps the selected positions to musics, in selection order, and builds the candidate targets
     * on a worker thread, then shows the popup on the main thread. Failures are only logged.
     */
    private void showMovePlaylistPopup(EditMode mode) {
        if (playlist != null) {
            Observable.from(checkedForMove)
                    .map(this::getMusicAt)
                    .toList()
                    .map(musics -> createMovePlaylist(mode, musics))
                    .subscribeOn(workScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(movePlaylistPopup::show, e -> Timber.w(e, null));
        }
    }

    /**
     * Indexes the playlist's cached music list, the same list loadRowData emitted on the last
     * refresh.
     */
    private Music getMusicAt(Integer position) {
        return playlist.getMusicList().get(position);
    }

    /**
     * Candidates are every other local playlist that is editable, ordered by SortOrder descending;
     * moving out of a mylist also removes quick lists, matching isEditableInMode.
     */
    private MovePlaylist createMovePlaylist(EditMode mode, List<Music> musics) {
        QueryBuilder<Playlist> query = playlistDao.queryBuilder();
        query.orderDesc(PlaylistDao.Properties.SortOrder);
        query.where(PlaylistDao.Properties.Id.notEq(playlist.getId()));
        Observable<Playlist> editablePlaylists = Observable.from(query.list()).filter(Playlist::isEditable);
        Observable<Playlist> candidates = mode == EditMode.MOVE && playlist.isMylist()
                ? editablePlaylists.filter(playlist1 -> !playlist1.isQuickList()) : editablePlaylists;
        return new MovePlaylist(candidates.toList().toBlocking().single(), musics, mode == EditMode.COPY);
    }

    private void showLoginScreen() {
        if (hasView()) {
            Flow.get(getView()).set(new LoginScreen(false));
        }
    }

    private void showEmptyAlert() {
        SimpleAlert alert = new SimpleAlert(context.getString(2131886287),
                context.getString(2131886251));
        errorAlertPopup.show(alert);
    }

    private void showCopiedToast() {
        Toast.makeText(context, 2131886587, Toast.LENGTH_LONG).show();
    }

    /**
     * ownMylist picks checkMylist or checkVelveVia, and callers pass !isVelveVia().
     * Results are only logged.
     */
    private void trackAction(long mylistId, boolean ownMylist, String action) {
        if (ownMylist) {
            gadgetApiClient.checkMylist(tokenUtils.createCookieValuesWithNicosid(nicosid), mylistId, action)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(check -> {
                        Timber.d("trackAction : %s", check.toString());
                    }, e -> {
                        Timber.w(e, "trackAction failed.");
                    });
        } else {
            gadgetApiClient.checkVelveVia(tokenUtils.createCookieValuesWithNicosid(nicosid), mylistId, action)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(check -> {
                        Timber.d("trackAction : %s", check.toString());
                    }, e -> {
                        Timber.w(e, "trackAction failed.");
                    });
        }
    }

    /**
     * A playlist without a mylist id is not reported. The endpoint is chosen by isVelveVia, and
     * results are only logged.
     */
    private void trackShowView(Playlist playlist) {
        Long mylistId = playlist.getMylistId();
        if (mylistId == null) {
            return;
        }

        if (!playlist.isVelveVia()) {
            gadgetApiClient.checkMylist(tokenUtils.createCookieValuesWithNicosid(nicosid), mylistId.longValue())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(check -> {
                        Timber.d("trackShowView : %s", check.toString());
                    }, e -> {
                        Timber.w(e, "trackShowView failed.");
                    });
        } else {
            gadgetApiClient.checkVelveVia(tokenUtils.createCookieValuesWithNicosid(nicosid), mylistId.longValue())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(check -> {
                        Timber.d("trackShowView : %s", check.toString());
                    }, e -> {
                        Timber.w(e, "trackShowView failed.");
                    });
        }
    }

    /**
     * Exactly one selection uses the single-title message; any other count uses the counted
     * message. For example, 3 selections give the counted message with 3.
     */
    private void showDeleteDialog() {
        List<Music> deletingSelections = getSelectedMusics();

        String message = deletingSelections.size() == 1 ? context.getString(
                2131886270,
                deletingSelections.get(0).getTitle()) : context.getString(
                2131886271,
                Integer.valueOf(deletingSelections.size()));
        SimpleConfirm confirm = new SimpleConfirm(message,
                context.getString(2131886242),
                2131886222, 2131886178);
        saveConfirmPopup.show(confirm);
    }

    /**
     * Wired as the view model's delete action in onLoad.
     */
    private void showDeleteConfirm() {
        SimpleConfirm confirm = new SimpleConfirm(context.getString(2131886263),
                context.getString(2131886238));
        deleteConfirmPopup.show(confirm);
    }

    /**
     * Keeps generateRecommend false, so the authenticated endpoint choice in fetchMylist depends
     * only on fetchOnly and the login state.
     */
    private void loadMylist(long mylistId, boolean fetchOnly) {
        loadMylist(mylistId, fetchOnly, false);
    }

    /**
     * Starts an asynchronous remote load. The chain is fetch, then prepareMylist, then
     * saveMylistToDb on a new thread. Completion goes to onMylistSynced and errors to
     * handleLoadError, all on the main thread.
     */
    private void loadMylist(long mylistId, boolean fetchOnly, boolean generateRecommend) {
        PlaylistDao playlistDao = daoSession.getPlaylistDao();
        List<UserLogin> loginList = loadUserLogins();

        // An invalid id gets no loading popup and no request, only the sticky error event.
        if (mylistId == INVALID_MYLIST_ID) {
            eventBus.postSticky(new VelveViaErrorEvent(mylistId,
                    new Exception("InvalidIdException", new InvalidIdException()), fetchOnly));
            return;
        }

        showLoading();
        // Set before subscribing; a later loadMylist overwrites it, which makes this load abort at
        // its next check.
        loadingMylistId = mylistId;

        // Arguments bind by position. This method's generateRecommend lands in fetchMylist's
        // fetchOnly slot and picks relativeMylist over mylist. The no-login flag lands in its
        // generateRecommend slot and selects the guest recommend endpoint, so with no stored login
        // the guest endpoint is used whatever the other flags are.
        Observable<Mylist> mylistObservable = fetchMylist(mylistId, generateRecommend, loginList.isEmpty());

        mylistObservable = mylistObservable.map(mylist -> {
            return prepareMylist(mylistId, loginList, mylist);
        });

        // onNext does nothing because saveMylistEntries has already assigned `playlist`;
        // completion drives the UI.
        mylistObservable.flatMap(mylist -> {
            return saveMylistToDb(mylistId, playlistDao, fetchOnly, mylist);
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(playlist -> {

                }, throwable -> {
                    handleLoadError(mylistId, fetchOnly, playlistDao, throwable);
                }, () -> {
                    onMylistSynced(fetchOnly);
                });
    }

    /**
     * Routes load failures. An abort returns before hideLoading because the newer load that
     * superseded this one owns the shared loading popup.
     */
    private void handleLoadError(long mylistId, boolean fetchOnly, PlaylistDao playlistDao,
                                 Throwable throwable) {
        if (throwable instanceof AbortLoadingMylistException) {
            Timber.e("abort loading mylist : " + mylistId);
            return;
        }
        // For a copy load, the shown playlist is written back so it stays stored even though the
        // copy failed.
        if (fetchOnly) {
            if (playlist != null) {
                playlistDao.update(playlist);
            }
        }
        hideLoading();

        // The throwable is wrapped so the VelveViaErrorEvent handler can dispatch on
        // getCause(). Posting it unwrapped would send every error to that handler's last branch.
        eventBus.post(new VelveViaErrorEvent(mylistId,
                new Exception(throwable), fetchOnly));
    }

    /**
     * Checks the token before writing, runs all writes in one transaction, and re-emits the
     * `playlist` field that saveMylistEntries assigned.
     */
    private Observable saveMylistToDb(long mylistId, PlaylistDao playlistDao, boolean fetchOnly,
                                      Mylist mylist) {
        if (!isLoadingMylist(mylistId)) {
            throw new AbortLoadingMylistException();
        }
        daoSession.runInTx(() -> saveMylistEntries(mylist, playlistDao, fetchOnly, mylistId));
        return Observable.just(playlist);
    }

    /**
     * Runs inside the transaction. It keeps only playable videos, stores them under a playlist
     * flagged VelveVia with the remote id and total, and with fetchOnly writes a second, plain
     * copy.
     */
    private void saveMylistEntries(Mylist mylist, PlaylistDao playlistDao, boolean fetchOnly,
                                   long mylistId) {
        List<Video> videos = Observable.from(mylist.getMylistEntries().getItems())
                .map(Mylist.Entry::getVideo)
                .filter(Video::isPlayable)
                .toList()
                .toBlocking()
                .single();

        List<Music> musics = Observable.from(videos)
                .map(video -> {
                    Music music = Music.create(video);
                    // The index counts only playable videos. For example, if the first entry is
                    // filtered out, the next playable video gets 0.
                    music.setOriginalOrderInMylist(videos.indexOf(video));
                    return music;
                })
                .toList()
                .toBlocking()
                .single();

        // The entity from Playlist.create is filled in and written with update.
        Playlist fetchedPlaylist = Playlist.create("", playlistDao, eventBus)
                .toBlocking()
                .single();
        fetchedPlaylist.setTitle(HtmlUtils.htmlToPlainText(mylist.getName()));
        fetchedPlaylist.setUserId(mylist.getUserId());
        fetchedPlaylist.setIsPublic(mylist.isPublic());
        fetchedPlaylist.setIsVelveVia(Boolean.TRUE);

        fetchedPlaylist.setMylistId(mylist.getId());
        fetchedPlaylist.setTotal((long) musics.size());

        fetchedPlaylist.addMusics(musics);

        playlistDao.update(fetchedPlaylist);

        // The copy gets its own Music objects and only a title and total; no mylist id, owner or
        // public flag is set on it.
        if (fetchOnly) {
            onMylistCopied(mylist.getId());

            List<Music> newMusics = Observable.from(videos)
                    .map(video -> {
                        Music music = Music.create(video);
                        music.setOriginalOrderInMylist(videos.indexOf(video));
                        return music;
                    })
                    .toList()
                    .toBlocking()
                    .single();

            Playlist newPlaylist = Playlist.create("", playlistDao, eventBus)
                    .toBlocking()
                    .single();

            newPlaylist.setTitle(HtmlUtils.htmlToPlainText(mylist.getName()));
            newPlaylist.setTotal((long) musics.size());

            newPlaylist.addMusics(newMusics);

            playlistDao.update(newPlaylist);
        }

        // Throwing here, inside runInTx, ends the transaction without marking it successful, so a
        // load superseded mid-write leaves none of the rows above.
        if (!isLoadingMylist(mylistId)) {
            throw new AbortLoadingMylistException();
        }
        // Assigned only after both token checks pass, so a stale load never replaces the shown
        // playlist.
        this.playlist = fetchedPlaylist;
    }

    /**
     * Guests take the owner profile embedded in the mylist response. Logged-in users get a
     * blocking profile request on the load thread, and its result is cached by mylist id for
     * createRowsFor.
     */
    private Mylist prepareMylist(long mylistId,
                                 List<UserLogin> loginList, Mylist mylist) {
        if (!isLoadingMylist(mylistId)) {
            throw new AbortLoadingMylistException();
        }

        if (loginList.isEmpty()) {
            setUserProfile(mylist.getUserProfile());
        } else {
            setUserProfile(tokenUtils.callWithLogin(
                    loginToken -> fetchProfile(mylist, loginToken))
                    .map(user -> new UserProfile(user.getNickname(), user.getThumbnailUrl(),
                            user.getIsMylistPublic(), null))
                    .doOnNext(userProfile -> cacheProfile(mylistId, userProfile))
                    .toBlocking()
                    .first());
        }
        return mylist;
    }

    private void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * Row-building failures are logged and the loading popup is closed; the screen keeps its
     * previous rows.
     */
    private void onLoadError(Throwable throwable) {
        Timber.e(throwable.toString());
        hideLoading();
    }

    /**
     * After a copy load, it reports "copy", shows a toast and pushes the playlist's musics to the
     * remote playlist, ignoring the result. It then refreshes, reporting a view only for normal
     * loads.
     */
    private void onMylistSynced(boolean fetchOnly) {
        if (fetchOnly) {
            Playlist playlist = this.playlist;
            if (playlist != null && playlist.getMylistId() != null) {
                trackAction(playlist.getMylistId(),
                        !playlist.isVelveVia(), "copy");
            }

            showCopiedToast();
            playListUtils.syncPlaylist(
                    UserLogin.userLogins(daoSession.getUserLoginDao()).toBlocking().single(),
                    this.playlist.getMusicList(), nicosid.getCookieValue(),
                    PlayListUtils.TYPE_PLAYLIST, "",
                    PlayListUtils.ACTION_ADD, MusicApiClient.createRequestId())
                    .subscribe(p -> {

                    }, e -> {

                    });
        }

        refreshContent(!fetchOnly);
    }

    private void updateActionBar(List<PlaylistDetailRowViewModel> rows) {
        updateActionBarState(rows, false);
    }

    /**
     * Has three outcomes. Rows already configured for the same mylist skip the update; a playlist
     * with rows gets a mode by kind plus edit actions; otherwise a bare bar is set, titled with
     * the private string when isPrivate is true.
     */
    private void updateActionBarState(List<PlaylistDetailRowViewModel> rows, boolean isPrivate) {
        if (playlist != null && rows != null && previousMylistId != null &&
                previousMylistId.equals(playlist.getMylistId())) {
            // already updated.
            return;
        } else if (playlist != null && rows != null) {
            List<ActionBarOwner.MenuAction> actions = buildMenuActions(rows);
            ActionBarOwner.ActionBarMode mode = ActionBarOwner.ActionBarMode.DEFAULT_WITHOUT_DRAWER;
            // VelveVia wins over mylist when both apply, because it is tested first.
            if (playlist.isVelveVia()) {
                mode = ActionBarOwner.ActionBarMode.MY_PLAYLIST_DETAIL_OTHER;
            } else if (playlist.isMylist()) {
                mode = ActionBarOwner.ActionBarMode.MY_PLAYLIST_DETAIL;
            }

            ActionBarOwner.Config.ConfigBuilder builder = ActionBarOwner.Config.builder();
            builder.setMode(mode);
            builder.setTitle("");
            builder.setActions(actions);
            actionBarOwner.setConfig(builder.build());
        } else if (hasView()) {
            ActionBarOwner.Config.ConfigBuilder builder = ActionBarOwner.Config.builder();
            builder.setMode(ActionBarOwner.ActionBarMode.DEFAULT_WITHOUT_DRAWER);
            builder.setTitle(isPrivate ? context.getString(2131886576) : "");
            builder.setActions(new ArrayList<>());
            actionBarOwner.setConfig(builder.build());
        }
    }

    /**
     * Runs from onLoad and reloadAfterLogin, and only while this screen is current; it resets the
     * bar and replays a deferred loading popup and refresh.
     */
    private void restoreActionBar() {
        if (getView() != null && actionBarOwner.getPath() instanceof PlaylistDetailScreen) {
            ActionBarOwner.Config.ConfigBuilder builder = ActionBarOwner.Config.builder();
            builder.setMode(ActionBarOwner.ActionBarMode.DEFAULT_WITHOUT_DRAWER);
            actionBarOwner.setConfig(builder.build());
            // replay what was requested while the view was not ready
            if (loadingShown) {
                showLoading();
            }
            if (playlist != null && refreshPending) {
                refreshView();
            }
        }
    }

    /**
     * An empty list gets no actions. Otherwise move and copy depend on an existing target, sort
     * needs at least two rows, and delete is always offered. For example, a single row with one
     * editable target gives move, copy and delete.
     */
    private List<ActionBarOwner.MenuAction> buildMenuActions(
            List<PlaylistDetailRowViewModel> rows) {

        List<ActionBarOwner.MenuAction> actions = new ArrayList<>();

        if (playlist == null) {
            return actions;
        }

        boolean exists = !rows.isEmpty();
        QueryBuilder<Playlist> query = playlistDao.queryBuilder();
        query.where(PlaylistDao.Properties.Id.notEq(playlist.getId()));
        List<Playlist> tmpPlaylistList = query
                .list();

        // Movable targets use isEditableInMode, which may exclude quick lists; copyable targets
        // only need to be editable.
        Boolean hasAnyMovablePlaylist = Observable.from(tmpPlaylistList)
                .exists(this::isEditableInMode)
                .toBlocking()
                .single();
        Boolean hasAnyCopyablePlaylist = Observable.from(tmpPlaylistList)
                .exists(Playlist::isEditable)
                .toBlocking()
                .single();

        if (exists) {
            if (hasAnyMovablePlaylist) {
                actions.add(new ActionBarOwner.MenuAction(context.getString(2131886133), 0,
                        this::startMoveMode));
            }

            if (hasAnyCopyablePlaylist) {
                actions.add(new ActionBarOwner.MenuAction(context.getString(2131886124), 0,
                        this::startCopyMode));
            }

            if (rows.size() > 1) {
                actions.add(new ActionBarOwner.MenuAction(context.getString(2131886156), 0,
                        this::startSortMode));
            }

            actions.add(new ActionBarOwner.MenuAction(
                    context.getString(2131886127), 0,
                    this::startDeleteMode));

        }

        return actions;
    }

    private void startMoveMode() {
        this.enterEditMode(EditMode.MOVE);
    }

    private void startCopyMode() {
        this.enterEditMode(EditMode.COPY);
    }

    private void startSortMode() {
        if (hasView()) {
            // Passes -1, where the row menu's rearrange action passes the row's position.
            getView().setSortItem(-1);
        }
        this.enterEditMode(EditMode.SORT);
    }

    private void startDeleteMode() {
        this.enterEditMode(EditMode.DELETE);
    }

    private PlayerMusic createPlayerMusic(Boolean checkVelveVia, Music music) {
        // A playlist without a mylist id passes 0.
        return PlayerMusic.createFromMusic(
                context, music, videoCache, checkVelveVia, playlist.getMylistId() == null ? 0L : playlist.getMylistId().longValue());
    }

    private void showPlayer(List<PlayerMusic> playerMusics, int index,
                            PlaylistDetailRowViewModel model) {
        // Posted sticky, so a player subscribing after the post still receives the list and start
        // index.
        eventBus.postSticky(new PlayerShowEvent(new PlayerPlaylist(playerMusics, index, playlist)));
    }

    private void invalidateActionBar() {
        actionBarOwner.invalidateMenu();
    }

    /**
     * Records the selection in the list for the mode, marks the row, and re-queries the action
     * mode's enable predicate; other modes only mark the row.
     */
    private void onRowAction(int position, PlaylistDetailRowViewModel vm, Boolean isSelect,
                             EditMode mode) {
        switch (mode) {
            case DELETE:
                if (isSelect) {
                    markForDelete(position);
                } else {
                    unmarkForDelete(position);
                }
                break;
            case MOVE:
            case COPY:
                if (isSelect) {
                    Timber.d("added %d", position);
                    checkedForMove.add(position);
                } else {
                    checkedForMove.remove((Integer) position);
                }
                break;
            default:
                break;
        }
        vm.setSelected(isSelect);
        invalidateActionBar();
    }

    private void resetActionBar() {
        setEditModeUi(null);
        actionBarOwner.setActionModeCallback(null);
    }

    /**
     * The new sort order is the music's index in the reordered list. For example, [C, A, B] gives
     * C 0, A 1 and B 2.
     */
    private void updateSortOrder(List<Music> undecidedList, Music music) {
        music.setSortOrder(undecidedList.indexOf(music));
        musicDao.update(music);
    }

    /**
     * Deletes the selected musics in one transaction and, for a synced playlist, asks the remote
     * side to remove them, ignoring the result. It then drops the cached list and notifies
     * listeners.
     */
    private void deleteSelectedMusics() {
        if (playlist != null) {
            List<Music> selectedMusics = getSelectedMusics();
            MusicDao musicDao = daoSession.getMusicDao();
            daoSession.runInTx(() -> deleteMusicsAndCache(selectedMusics, musicDao));
            if (playlist.isPlaylist()) {
                playListUtils.syncPlaylist(
                        UserLogin.userLogins(daoSession.getUserLoginDao()).toBlocking().single(),
                        selectedMusics, nicosid.getCookieValue(),
                        PlayListUtils.TYPE_MUSIC, "",
                        PlayListUtils.ACTION_REMOVE, MusicApiClient.createRequestId())
                        .subscribe(p -> {

                        }, e -> {

                        });
            }
            playlist.resetMusicList();
            eventBus.post(new PlaylistEditedEvent(playlist));
            eventBus.post(new PlaylistChangedEvent(playlist));
        }
    }

    /**
     * Runs inside a transaction. For mylists, each entry is deleted remotely first. A failed
     * remote delete returns at once; entries handled before it are already deleted locally, and
     * the rest are kept.
     */
    private void deleteMusicsAndCache(List<Music> musicList, MusicDao musicDao) {
        for (Music music : musicList) {
            String videoId = music.getVideoId();

            if (playlist.getMylistId() != null) {
                if (!deleteRemoteEntry(playlist, videoId)) {
                    return;
                }
            }

            // The count runs after this row is deleted, so it counts only other playlists' rows
            // for the same video; cached files are removed at zero.
            musicDao.delete(music);
            QueryBuilder<Music> query = musicDao.queryBuilder();
            query.where(MusicDao.Properties.VideoId.eq(videoId));
            long count = query.count();

            if (count == 0) {
                // remove cache if no more item in db
                Timber.d("No more item in musics %s, deleting cache...", videoId);
                MusicUtils.deleteMusicFile(context, videoId);
                ImageUtils.deleteThumbnail(context, videoId);
            }
        }
        musicDao.deleteInTx(musicList);
    }

    /**
     * Blocking database read; an empty list means no login is stored.
     */
    private List<UserLogin> loadUserLogins() {
        return UserLogin.userLogins(daoSession.getUserLoginDao()).toBlocking().single();
    }

    /**
     * transferMusicsToMylist passes the target as fromCollection, so the copy always goes into the
     * target; a move then also deletes the original through addMusicLocally.
     */
    private void applyMusicOperation(boolean isDuplication, Playlist fromCollection,
                                     Playlist toCollection, Music converted) {
        if (isDuplication) {
            copyMusicToPlaylist(fromCollection, converted, "");
        } else {
            copyMusicToBothPlaylists(fromCollection, toCollection, converted);
        }
    }

    /**
     * One request id is shared by the add and the remove sync calls of the same move.
     */
    private void copyMusicToBothPlaylists(Playlist fromCollection, Playlist toCollection,
                                          Music converted) {
        String listId = MusicApiClient.createRequestId();
        copyMusicToPlaylist(fromCollection, converted, listId);
        addMusicLocally(toCollection, converted, listId);
    }

    /**
     * Appends a copy after the current last entry. For example, a last sortOrder of 4 gives 5, and
     * an empty list gives 0. A synced playlist also gets a remote add with the given request id.
     */
    private void copyMusicToPlaylist(Playlist playlist, Music music, String listId) {
        if (playlist.isPlaylist()) {
            List<Music> musicList = new ArrayList<>();
            musicList.add(music);
            playListUtils.syncPlaylist(
                    UserLogin.userLogins(daoSession.getUserLoginDao()).toBlocking().single(),
                    musicList, nicosid.getCookieValue(),
                    PlayListUtils.TYPE_MUSIC, "",
                    PlayListUtils.ACTION_ADD, listId)
                    .subscribe(p -> {

                    }, e -> {

                    });
        }

        playlist.resetMusicList();
        List<Music> musicList = playlist.getMusicList();

        Music latestMusic = null;
        if (musicList.size() > 0) {
            latestMusic = musicList.get(musicList.size() - 1);
        }

        int sortOrder = (int) (latestMusic != null ? latestMusic.getSortOrder() + 1L : 0L);
        // The null id makes the insert allocate a new key, so the original row is left as it was.
        Music copied = new Music(null, music.getTitle(), music.getVideoId(), 0,
                music.getLengthInSeconds(), sortOrder, playlist.getId(), music.getIsPaid(),
                music.getThreadId(), music.getChannelThreadId(), -1);
        daoSession.runInTx(() -> insertMusicLocally(copied));

        // Both cached lists are dropped because the shown playlist may be the one just edited.
        if (this.playlist != null) {
            this.playlist.resetMusicList();
        }
        playlist.resetMusicList();
        eventBus.post(new PlaylistEditedEvent(playlist));
    }

    private void insertMusicLocally(Music music) {
        musicDao.insertInTx(music);
    }

    private void filterMovedMusics(List<Music> movedMusics, Playlist fromCollection,
                                   Playlist toCollection, MoveMylist data) {
        // Keeps only the musics the server reports as moved. For example, with selected ids 101,
        // 102 and 103 and a moved list of 101 and 103, only those two are applied.
        HashSet<String> movedIds = new HashSet<>(Observable.from(data.getMoved())
                .map(String::valueOf)
                .toList()
                .toBlocking()
                .single());
        List<Music> responded = Observable.from(movedMusics)
                .filter(v -> movedIds.contains(v.getCommonThreadId()))
                .toList()
                .toBlocking()
                .single();

        // Arguments bind by position, so the move's target is passed first and receives the
        // copies, while its source loses the originals.
        addMusicsLocally(fromCollection, toCollection, responded, false);
    }

    /**
     * Deletes the given music locally and, for a synced playlist, asks the remote side to remove
     * it under the shared request id.
     */
    private void addMusicLocally(Playlist toCollection, Music music, String listId) {
        daoSession.runInTx(() -> deleteMusicLocally(music));

        if (toCollection.isPlaylist()) {
            List<Music> musicList = new ArrayList<>();
            musicList.add(music);
            playListUtils.syncPlaylist(
                    UserLogin.userLogins(daoSession.getUserLoginDao()).toBlocking().single(),
                    musicList, nicosid.getCookieValue(),
                    PlayListUtils.TYPE_MUSIC, "",
                    PlayListUtils.ACTION_REMOVE, listId)
                    .subscribe(p -> {

                    }, e -> {

                    });
        }
        eventBus.post(new PlaylistEditedEvent(toCollection));
    }

    /**
     * The first playlist parameter receives new copies and the second loses the originals;
     * moveOrCopyMusics and filterMovedMusics both pass the target first. With isDuplication the
     * originals are kept.
     */
    private void addMusicsLocally(Playlist fromCollection, Playlist toCollection,
                                  List<Music> musics, boolean isDuplication) {
        fromCollection.resetMusicList();

        List<Music> musicList = fromCollection.getMusicList();

        Music latestMusic = null;
        if (musicList.size() > 0) {
            latestMusic = musicList.get(musicList.size() - 1);
        }

        int sortOrder = (int) (latestMusic != null ? latestMusic.getSortOrder() + 1L : 0L);

        // Zips each music with a running sort order. For example, a last sortOrder of 9 and three
        // musics give 10, 11 and 12.
        List<Music> converted = Observable.zip(Observable.from(musics), Observable.range(sortOrder, musics.size()), Tuple::of)
                .map(tuple -> new Music(null, tuple.a.getTitle(), tuple.a.getVideoId(),
                        0, tuple.a.getLengthInSeconds(), tuple.b,
                        fromCollection.getId(), tuple.a.getIsPaid(),
                        tuple.a.getThreadId(), tuple.a.getChannelThreadId(), 0))
                .toList()
                .toBlocking()
                .single();

        List<Music> movedMusics = converted;
        String listId = MusicApiClient.createRequestId();

        // Delete and insert share one transaction, so a failure leaves neither half applied.
        daoSession.runInTx(() -> replaceMusicsInTx(isDuplication, musics, movedMusics));

        if (fromCollection.isPlaylist()) {
            playListUtils.syncPlaylist(
                    UserLogin.userLogins(daoSession.getUserLoginDao()).toBlocking().single(),
                    movedMusics, nicosid.getCookieValue(),
                    PlayListUtils.TYPE_MUSIC, "",
                    PlayListUtils.ACTION_ADD, listId)
                    .subscribe(p -> {

                    }, e -> {

                    });
        }

        if (toCollection.isPlaylist()) {
            playListUtils.syncPlaylist(
                    UserLogin.userLogins(daoSession.getUserLoginDao()).toBlocking().single(),
                    musics, nicosid.getCookieValue(),
                    PlayListUtils.TYPE_MUSIC, "",
                    PlayListUtils.ACTION_REMOVE, listId)
                    .subscribe(p -> {

                    }, e -> {

                    });
        }

        if (playlist != null) {
            playlist.resetMusicList();
        }
        fromCollection.resetMusicList();

        // A copy leaves the second playlist unchanged, so only a move notifies it.
        if (!isDuplication && toCollection != null) {
            eventBus.post(new PlaylistEditedEvent(toCollection));
        }

        eventBus.post(new PlaylistEditedEvent(fromCollection));

        refreshView();
    }

    private void replaceMusicsInTx(boolean isDuplication,
                                   List<Music> musics,
                                   List<Music> movedMusics) {
        if (!isDuplication) {
            musicDao.deleteInTx(musics);
        }
        musicDao.insertInTx(movedMusics);
    }

    private void deleteMusicLocally(Music music) {
        musicDao.deleteInTx(music);
    }

    /**
     * The Long field is unboxed for ==, so this compares values, not references, and a null token
     * never matches.
     */
    private boolean isLoadingMylist(long mylistId) {
        return loadingMylistId != null && loadingMylistId == mylistId;
    }

    private void onMylistCopied(long mylistId) {
    }

    private void onMylistShown() {
    }

    /**
     * Persists sort orders in one transaction, then drops the cached list and notifies listeners.
     */
    private void applyReorder() {
        if (playlist != null) {
            List<Music> reorderedMusics = getReorderedMusics();
            daoSession.runInTx(() -> updateSortOrders(reorderedMusics));
            playlist.resetMusicList();
            eventBus.post(new PlaylistEditedEvent(playlist));
        }
    }

    /**
     * Replays the recorded moves on a copy of musicList. For example, [A, B, C] with (2, 0) then
     * (1, 2) becomes [C, A, B] and then [C, B, A], matching what moveRow did to the rows.
     */
    private List<Music> getReorderedMusics() {
        List<Music> reordered = new ArrayList<>(musicList);
        Observable.from(reorderedPairs)
                .toBlocking()
                .forEach(pair -> {
                    int from = pair.a;
                    int to = pair.b;

                    Music m = reordered.get(from);
                    reordered.remove(from);
                    reordered.add(to, m);
                });
        return reordered;
    }

    private void updateSortOrders(final List<Music> reordered) {
        Observable.from(reordered)
                .toBlocking()
                .forEach(music -> updateSortOrder(reordered, music));
    }

    /**
     * Accepts adapter positions 1 through rows.size(). For example, with 3 rows, 0 and 4 are
     * rejected and 1 to 3 are accepted.
     */
    private boolean canMoveTo(List<?> rows, int to) {
        int realTo = this.toZeroBasedIndex(to);
        return realTo >= 0 && to <= rows.size();
    }

    private int toZeroBasedIndex(int to) {
        // converts an adapter position to a row index
        return to - 1;
    }

    /**
     * Selection order is kept, so the dialog's single-item title is the one selected row.
     */
    private List<Music> getSelectedMusics() {
        return Observable.from(checkedForDelete)
                .map(musicList::get)
                .toList()
                .toBlocking()
                .single();
    }

    /**
     * The popup is requested either way; loadingShown records a request made without a view so
     * restoreActionBar can show it again.
     */
    private void showLoading() {
        this.loadingShown = !hasView();
        loadingPopup.show(new LoadingProgress(false));
    }

    private void hideLoading() {
        loadingPopup.dismiss();
        loadingShown = false;
    }

    /**
     * Double-checked lazy load of an integer resource; it needs `context`, so it only works after
     * onLoad.
     */
    public int getFreeLimit() {
        // lazily cached resource value
        Object value = freeLimitCache.get();
        if (value == null) {
            synchronized (freeLimitCache) {
                value = freeLimitCache.get();
                if (value == null) {
                    value = context.getResources().getInteger(2131427360);
                    freeLimitCache.set(value);
                }
            }
        }
        return (Integer) value;
    }

    public int getPremiumLimit() {
        // lazily cached resource value
        Object value = premiumLimitCache.get();
        if (value == null) {
            synchronized (premiumLimitCache) {
                value = premiumLimitCache.get();
                if (value == null) {
                    value = context.getResources().getInteger(2131427361);
                    premiumLimitCache.set(value);
                }
            }
        }
        return (Integer) value;
    }

    /**
     * Returns the mylist stream for loadMylist. The guest path turns error flags into typed
     * exceptions: maintenance becomes ApiStatusException, not-found becomes
     * ObjectNotFoundException, anything else IllegalArgumentException. The other path goes through
     * callWithLogin with a stored login.
     */
    private Observable<Mylist> fetchMylist(long mylistId, boolean fetchOnly,
                                           boolean generateRecommend) {
        Observable<Mylist> mylistObservable;
        if (generateRecommend) {
            mylistObservable = guestMyListApiClient.guestMyListRecommend(mylistId, Integer.MAX_VALUE)
                    .flatMap(new Func1<GuestMylistRecommend, Observable<Mylist>>() {
                        @Override
                        public Observable<Mylist> call(GuestMylistRecommend mylistRecommend) {
                            if (mylistRecommend.hasError()) {
                                if (mylistRecommend.isInMaintenance()) {
                                    return Observable.error(new ApiStatusException(
                                            new ApiStatus(false, true)));
                                }
                                if (mylistRecommend.isNotFound()) {
                                    return Observable.error(new ObjectNotFoundException());
                                }
                                return Observable.error(new IllegalArgumentException());
                            }
                            return Observable.just(mylistRecommend.getData().getMylist().convertToMylist());
                        }
                    })
                    .onErrorResumeNext(e -> {
                        Observable<Mylist> observable = Observable.error(e);
                        if (e instanceof HttpException) {
                            HttpException httpException = (HttpException) e;
                            if (httpException.code() == 404) {
                                observable = Observable.error(new ObjectNotFoundException());
                            } else if (httpException.code() == 503) {
                                observable = Observable.error(new ApiStatusException(new ApiStatus(false, true)));
                            } else {
                                observable = Observable.error(new IllegalArgumentException());
                            }
                        }
                        return observable;
                    });
        } else {
            mylistObservable = tokenUtils.callWithLogin(token -> fetchMylistRequest(fetchOnly, mylistId, token));
        }
        return mylistObservable;
    }

    /**
     * fetchOnly chooses relativeMylist over mylist; both send the stored session key with the
     * nicosid cookie.
     */
    private Observable fetchMylistRequest(boolean fetchOnly, long mylistId,
                                          UserLogin token) {
        Observable mylistRequest;
        if (fetchOnly) {
            mylistRequest = gadgetApiClient.relativeMylist(
                    new CookieValues(nicosid, token.createSessionKeyObject()), mylistId);
        } else {
            mylistRequest = gadgetApiClient.mylist(
                    new CookieValues(nicosid, token.createSessionKeyObject()), mylistId);
        }
        return mylistRequest;
    }

    /**
     * Runs synchronously inside the delete transaction. It looks up the video to get its common
     * thread id, then deletes that entry remotely. It returns true only when both calls succeed;
     * each failure hides the popup and returns false, with an alert unless the session expired.
     */
    private boolean deleteRemoteEntry(Playlist fromPlaylist, String videoId) {
        if (playlist != null) {
            try {
                showLoading();

                // A blocking network call here runs on whatever thread called applyChanges, which
                // is the popup result handler.
                Video video = gadgetApiClient.video(tokenUtils.createCookieValuesWithNicosid(nicosid), videoId).toBlocking().single();
                String commonThreadId = video.getCommonThreadId();

                tokenUtils.callWithLogin(login -> deleteEntryRemote(commonThreadId, login)).toBlocking().single();
                hideLoading();
                return true;
            } catch (Exception e) {
                hideLoading();
                if (e.getCause() instanceof UserSessionExpiredException) {
                    return false;
                } else if (e.getCause() instanceof ObjectNotFoundException) {
                    MylistNotFoundAlert alert = new MylistNotFoundAlert(
                            context.getString(2131886565),
                            context.getString(2131886428),
                            fromPlaylist);
                    objectNotFoundAlertPopup.show(alert);
                } else {
                    SimpleAlert alert = new SimpleAlert(
                            context.getString(2131886568),
                            context.getString(2131886431));
                    alertPopup.show(alert);
                }
                return false;
            }
        }
        return false;
    }

    /**
     * The source playlist comes from the first music's playlist id, so musicList must not be
     * empty. Then mylist and local kinds are matched with move or copy: for example, a move from a
     * mylist to a local playlist goes to removeMusicsFromMylist, and a copy into a mylist goes to
     * transferMusicsToMylist.
     */
    private void moveOrCopyMusics(Playlist toCollection, List<Music> musicList, boolean isDuplication) {
        Playlist fromCollection = playlistDao.load(musicList.get(0).getPlaylistId());
        if (fromCollection.getMylistId() != null) {
            if (toCollection.getMylistId() != null) {
                if (!isDuplication) {
                    moveMylistMusics(toCollection, fromCollection, musicList);
                } else {
                    transferMusicsToMylist(toCollection, fromCollection, musicList, isDuplication);
                }
            } else {
                if (!isDuplication) {
                    removeMusicsFromMylist(toCollection, fromCollection, musicList);
                } else {
                    addMusicsLocally(toCollection, fromCollection, musicList, isDuplication);
                }
            }
        } else {
            if (toCollection.getMylistId() != null) {
                transferMusicsToMylist(toCollection, fromCollection, musicList, isDuplication);
            } else {
                addMusicsLocally(toCollection, fromCollection, musicList, isDuplication);
            }
        }
    }

    /**
     * Adds each music to the target mylist, one at a time on the io scheduler, and applies each
     * success locally on the main thread. The first failure ends the stream, and musics already
     * applied stay where they are.
     */
    private void transferMusicsToMylist(Playlist toCollection, Playlist fromCollection,
                                        List<Music> musicList, boolean isDuplication) {
        List<UserLogin> token = loadUserLogins();
        // Without a login or with nothing selected, nothing runs and no loading popup appears.
        if (!token.isEmpty() && musicList.size() > 0) {
            UserLogin userLogin = token.get(0);
            showLoading();
            long mylistId = toCollection.getMylistId();

            Observable.from(musicList)
                    .subscribeOn(Schedulers.io())
                    .flatMap(v -> addEntryRemote(mylistId, v))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(music -> applyMusicOperation(isDuplication, toCollection, fromCollection,
                            music), throwable -> handleMylistUpdateError(toCollection, userLogin, throwable),
                            () -> finishQuickListUpdate(toCollection, userLogin));
        }
    }

    /**
     * Blocks until the remote add finishes, then emits the music; a non-numeric common thread id
     * throws NumberFormatException and reaches the error handler.
     */
    private Observable addEntryRemote(long mylistId, Music music) {
        Long commonThreadId = Long.parseLong(music.getCommonThreadId());
        tokenUtils.callWithLogin(token -> addEntriesRemote(mylistId, commonThreadId, token)).toBlocking().single();
        return Observable.just(music);
    }

    private Observable addEntriesRemote(long mylistId, Long commonThreadId,
                                        UserLogin token) {
        return gadgetApiClient.addEntries(
                new CookieValues(nicosid, token.createSessionKeyObject()),
                token.getSessionKey(), mylistId, commonThreadId);
    }

    /**
     * The loading popup closes through the refresh pipeline started here, in subscribeRows, not
     * directly. Branches read the wrapped cause.
     */
    private void handleMylistUpdateError(Playlist toCollection, UserLogin userLogin,
                                         Throwable throwable) {
        refreshView();
        Throwable cause = throwable.getCause();
        if ((cause instanceof UserSessionExpiredException)) {
            // do nothing
        } else if ((cause instanceof ObjectNotFoundException)) {
            eventBus.post(new PlaylistChangedEvent(null));

            MylistNotFoundAlert alert = new MylistNotFoundAlert(
                    context.getString(2131886565),
                    context.getString(2131886428),
                    toCollection);
            objectNotFoundAlertPopup.show(alert);
        } else if (cause instanceof MaxErrorException) {
            showPremiumError(userLogin);
        } else if (cause instanceof ConflictException) {
            SimpleAlert alert = new SimpleAlert(
                    context.getString(2131886563),
                    context.getString(2131886421));
            alertPopup.show(alert);
        } else {
            SimpleAlert alert = new SimpleAlert(
                    context.getString(2131886563),
                    context.getString(2131886420));
            alertPopup.show(alert);
        }
    }

    private void applyMylistUpdate(Playlist playlist, Mylist mylist) {
        playlist.setIsPublic(mylist.isPublic());
        viewModel.setFavorite(mylist.isPublic());
    }

    /**
     * After adding to a quick list, entries are renumbered and trimmed to the plan limit, and the
     * total is capped. For example, a limit of 100 with 120 entries stores a total of 100.
     */
    private void finishQuickListUpdate(Playlist toCollection, UserLogin userLogin) {
        if (toCollection.isQuickList()) {
            toCollection.reorderOriginalOrderInMylist();

            int maxValue = userLogin.getIsUserPremium() ?
                    getPremiumLimit() : getFreeLimit();

            toCollection.deleteExceededMusics(context, maxValue);

            toCollection.setTotal(Math.min(toCollection.getTotal().longValue(), maxValue));
            playlistDao.updateInTx(toCollection);

            eventBus.post(new PlaylistEditedEvent(toCollection));
        }
        refreshView();
    }

    /**
     * Sends every selected id in one remote move call. Only the ids the response reports as moved
     * are applied locally, and completion refreshes the rows.
     */
    private void moveMylistMusics(Playlist toCollection, Playlist fromCollection,
                                  List<Music> musicList) {
        List<UserLogin> token = loadUserLogins();
        if (!token.isEmpty()) {
            showLoading();
            List<Long> commonThreadIds = getCommonThreadIds(musicList);
            Timber.d("move id list = %s", TextUtils.join(", ", commonThreadIds));
            tokenUtils.callWithLogin(v ->
                    moveMylistRemote(fromCollection, toCollection, commonThreadIds, v))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(value -> filterMovedMusics(musicList, toCollection, fromCollection,
                            value), throwable -> onMoveError(token, throwable), this::refreshView);
        }
    }

    private Observable<MoveMylist> moveMylistRemote(Playlist fromCollection, Playlist toCollection,
                                                    List<Long> commonThreadIds, UserLogin v) {
        return gadgetApiClient.moveMylist(new CookieValues(nicosid, v.createSessionKeyObject()),
                v.getSessionKey(), fromCollection.getMylistId(),
                toCollection.getMylistId(), commonThreadIds);
    }

    /**
     * Branches on the throwable's own type rather than its cause, and reads the first stored login
     * for the premium check.
     */
    private void onMoveError(List<UserLogin> token, Throwable throwable) {
        refreshView();

        if ((throwable instanceof UserSessionExpiredException)) {
            // do nothing
        } else if ((throwable instanceof NonExistException)) {
            eventBus.post(new PlaylistChangedEvent(null));

            SimpleAlert alert = new SimpleAlert(
                    context.getString(2131886565),
                    context.getString(2131886428));
            alertPopup.show(alert);
        } else if ((throwable instanceof MaxErrorException)) {
            showPremiumError(token.get(0));
        } else {
            SimpleAlert alert = new SimpleAlert(
                    context.getString(2131886563),
                    context.getString(2131886420));
            alertPopup.show(alert);
        }
    }

    /**
     * Premium users are told they hit the limit; free users are offered the premium registration
     * prompt.
     */
    private void showPremiumError(UserLogin token) {
        if (token.getIsUserPremium()) {
            SimpleAlert alert = new SimpleAlert(context.getString(2131886563),
                    context.getString(2131886426));
            alertPopup.show(alert);
        } else {
            SimpleConfirm confirm = new SimpleConfirm(
                    context.getString(2131886570),
                    context.getString(2131886435),
                    2131886521, 0);
            registerPremiumPopup.show(confirm);
        }
    }

    /**
     * parseLong throws on a non-numeric id, which ends the calling stream with an error.
     */
    private List<Long> getCommonThreadIds(List<Music> musicList) {
        List<Long> commonThreadIds = Observable.from(musicList)
                .map(music -> Long.parseLong(music.getCommonThreadId()))
                .toList()
                .toBlocking()
                .single();
        return commonThreadIds;
    }

    /**
     * Deletes each entry from the source mylist remotely, one at a time on the io scheduler, then
     * moves that music locally. An error stops the rest, and completion refreshes the rows.
     */
    private void removeMusicsFromMylist(Playlist toCollection, Playlist fromCollection,
                                        List<Music> musicList) {
        if (!loadUserLogins().isEmpty()) {
            showLoading();
            long mylistId = fromCollection.getMylistId();
            Observable.from(musicList)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<Music, Observable<Music>>() {
                        @Override
                        public Observable<Music> call(Music vm) {
                            Long commonThreadId = Long.parseLong(vm.getCommonThreadId());

                            tokenUtils.callWithLogin(login -> deleteEntries(mylistId, commonThreadId, login))
                                    .toBlocking().single();

                            return Observable.just(vm);
                        }

                        private Observable deleteEntries(long mylistId, Long commonThreadId,
                                                         UserLogin login) {
                            return gadgetApiClient.deleteEntries(
                                    new CookieValues(nicosid, login.createSessionKeyObject()),
                                    login.getSessionKey(), mylistId, commonThreadId);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(music -> moveSingleMusic(toCollection, fromCollection, music),
                            throwable -> onMoveCopyError(fromCollection, throwable), this::refreshView);
        }
    }

    /**
     * Passing the target first makes copyMusicToBothPlaylists insert the copy there and delete the
     * original from the source.
     */
    private void moveSingleMusic(Playlist toCollection, Playlist fromCollection, Music music) {
        copyMusicToBothPlaylists(toCollection, fromCollection, music);
    }

    private void onMoveCopyError(Playlist fromCollection, Throwable throwable) {
        refreshView();
        if ((throwable.getCause() instanceof UserSessionExpiredException)) {
            // do nothing
        } else if ((throwable.getCause() instanceof ObjectNotFoundException)) {
            eventBus.post(new PlaylistChangedEvent(null));

            MylistNotFoundAlert alert = new MylistNotFoundAlert(
                    context.getString(2131886565),
                    context.getString(2131886428),
                    fromCollection);
            objectNotFoundAlertPopup.show(alert);
        } else {
            SimpleAlert alert = new SimpleAlert(
                    context.getString(2131886563),
                    context.getString(2131886420));
            alertPopup.show(alert);
        }
    }

    /**
     * Uses the shown playlist's mylist id rather than a parameter, so it deletes from the playlist
     * on screen.
     */
    private Observable deleteEntryRemote(String commonThreadId, UserLogin login) {
        return gadgetApiClient.deleteEntries(new CookieValues(nicosid, login.createSessionKeyObject()),
                login.getSessionKey(), playlist.getMylistId(),
                Long.parseLong(commonThreadId));
    }

    /**
     * Loads the shown mylist again with fetchOnly set, which also writes a local copy; a playlist
     * without a mylist id cannot use this path.
     */
    private void reloadMylist() {
        Playlist playlist = this.playlist;
        if (playlist != null) {
            this.loadMylist(playlist.getMylistId(), true);
        }
    }

    /**
     * The new flag is the opposite of the view model's current flag, set locally before the remote
     * update confirms it.
     */
    private void togglePublic(Playlist playlist) {
        boolean prev = viewModel.isFavorite();
        playlist.setIsPublic(!prev);

        updateVelveVia(playlist, prev);
    }

    /**
     * A local playlist has nothing to update remotely and only refreshes; a mylist sends the new
     * flag, and either persists it or reverts it depending on the response.
     */
    private void updateVelveVia(Playlist playlist, boolean prev) {
        if (playlist.getMylistId() != null) {
            showLoading();
            tokenUtils.callWithLogin(login -> updateVelveViaRemote(playlist, login))
                    .subscribeOn(workScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mylist -> {
                    }, e -> {
                        handlePublicUpdateError(playlist, prev, e);
                    }, () -> {
                        finishPublicUpdate(playlist, prev);
                    });
        } else {
            initialLoad = false;

            refreshView();
        }
    }

    private void finishPublicUpdate(Playlist playlist, boolean prev) {
        // prev is the old flag, so a true value reports "private" and a false one "public".
        trackAction(playlist.getMylistId(), !playlist.isVelveVia(), prev ? "private" : "public");

        initialLoad = false;
        daoSession.getPlaylistDao().update(playlist);

        refreshView();
    }

    /**
     * Always restores the previous flag on the entity. A not-found mylist also has its local copy
     * deleted.
     */
    private void handlePublicUpdateError(Playlist playlist, boolean prev, Throwable e) {
        hideLoading();
        if ((e.getCause() instanceof UserSessionExpiredException)) {
            // do nothing
        } else if ((e.getCause() instanceof ObjectNotFoundException)) {
            playlist.deleteLocalMylist(context);
            SimpleAlert alert = new SimpleAlert(context.getString(2131886565),
                    context.getString(2131886428));
            alertPopup.show(alert);
        } else {
            SimpleAlert alert = new SimpleAlert(context.getString(2131886282),
                    context.getString(2131886438));
            alertPopup.show(alert);
        }
        playlist.setIsPublic(prev);
    }

    private Observable updateVelveViaRemote(Playlist playlist, UserLogin login) {
        return gadgetApiClient.updateVelveVia(
                new CookieValues(nicosid, login.createSessionKeyObject()),
                login.getSessionKey(), playlist.getMylistId(),
                playlist.getIsPublic());
    }

    /**
     * An empty list shows an alert; otherwise a mylist posts the share event and reports "share".
     * A local playlist without a mylist id does nothing.
     */
    private void onShare() {
        if (!viewModel.hasItems()) {
            showEmptyAlert();
        } else if (playlist != null && playlist.getMylistId() != null) {
            eventBus.post(new PlaylistDetailViewEvent(playlist));

            trackAction(playlist.getMylistId(), !playlist.isVelveVia(), "share");
        }
    }

    /**
     * Fetches the mylist only to refresh the public flag in the entity and view model; failures
     * are ignored.
     */
    private void refreshMylistFromRemote() {
        Playlist playlist = this.playlist;
        if (playlist != null && playlist.getMylistId() != null) {
            tokenUtils.callWithLogin(token -> fetchMylistRemote(playlist, token))
                    .subscribeOn(workScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mylist -> {
                        applyMylistUpdate(playlist, mylist);
                    }, e -> {
                    });
        }
    }

    private Observable<Mylist> fetchMylistRemote(Playlist playlist, UserLogin token) {
        return gadgetApiClient.mylist(
                new CookieValues(nicosid, token.createSessionKeyObject()),
                playlist.getMylistId());
    }

    private Observable<User> fetchProfile(Mylist mylist, UserLogin token) {
        return gadgetApiClient.profile(
                new CookieValues(nicosid, token.createSessionKeyObject()),
                mylist.getUserId());
    }

    /**
     * bindAdapter runs for every status observeUserStatus emits, on the main thread.
     */
    private void loadMemberStatus(List<PlaylistDetailRowViewModel> rows,
                                  Subscriber<? super List<PlaylistDetailRowViewModel>> subscriber) {
        memberUtils.observeUserStatus()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userStatus -> {
                    bindAdapter(rows, subscriber, userStatus);
                });
    }

    private void cacheProfile(long mylistId, UserProfile profile) {
        profileCache.put(mylistId, profile);
    }

    /**
     * Thrown when loadingMylistId no longer matches the load; handleLoadError drops it without UI
     * changes.
     */
    private static class AbortLoadingMylistException extends RuntimeException {
    }

    /**
     * Cancels any current job first; a null argument only cancels, and a new job is queued in the
     * background.
     */
    private void setMylistJob(MylistJob mylistJob) {
        if (this.mylistJob != null) {
            this.mylistJob.cancel();
            this.mylistJob = null;
        }
        if (mylistJob != null) {
            this.mylistJob = mylistJob;
            this.jobQueue.addJobInBackground(mylistJob);
        }
    }

    /**
     * The index comes from indexOf, so a Music that appears twice maps to its first position. The
     * artist field receives the thumbnail path, a placeholder when the video is not found, and the
     * click, edit and menu actions capture that index.
     */
    private PlaylistDetailRowViewModel buildRowViewModel(List<Music> musicList,
                                                         List<PlayerMusic> playerMusics,
                                                         Music value) {
        int position = musicList.indexOf(value);

        String artistName;

        if (videoStatusService.isVideoFound(value.getVideoId())) {
            artistName = ImageUtils.getThumbnailPath(context, value.getVideoId(), videoCache.get(value.getVideoId()));
        } else {
            artistName = ImageUtils.getPlaceholderThumbnailPath(context);
        }

        PlaylistDetailRowViewModel vm = new PlaylistDetailRowViewModel(value.getTitle(), value.getVideoId());
        if (!TextUtils.isEmpty(artistName)) {
            vm.setArtist(artistName);
        }
        vm.setForceTitleMargin(value.getIsPaid());
        vm.setClickAction(clicked -> showPlayer(playerMusics, position, clicked));
        vm.setEditAction((clicked, isCheck, mode) ->
                onRowAction(position, clicked, isCheck, mode));
        vm.setTag(DateTimeUtils.formatElapsed(value.getLengthInSeconds()));
        vm.setPositionAction((clicked, menuId) -> onRowMenuClicked(position, clicked, menuId));

        Video video = videoCache.get(value.getVideoId());
        if (video != null) {
            VideoUtils.applyVideoInfo(context, vm, video);
        }

        return vm;
    }

    /**
     * Delete marks the row and opens the confirm dialog without entering an action mode; rearrange
     * enters sort mode with this row preset.
     */
    private void onRowMenuClicked(int position, PlaylistDetailRowViewModel rowViewModel,
                                  Integer menuId) {

        switch (menuId) {
            case R.id.show_detail:
                eventBus.post(new ShowDetailEvent(rowViewModel.getVideoId()));
                break;
            case R.id.share:
                eventBus.post(new ShareMessageEvent(rowViewModel.getTitle(),
                        rowViewModel.getVideoId()));
                break;
            case R.id.open_evnotec_app:
                eventBus.post(new RequestOpenEvnotecAppEvent(rowViewModel.getVideoId(), true));
                break;
            case R.id.add_to_playlist:
                eventBus.post(new AddToPlaylistEvent(rowViewModel.getVideoId()));
                break;
            case R.id.delete:
                markForDelete(position);
                showDeleteDialog();
                break;
            case R.id.rearrange:
                if (hasView()) {
                    getView().setSortItem(position);
                    enterEditMode(EditMode.SORT);
                }
                break;
            default:
                break;
        }
    }
}
