/*
 * Drives the playlist list screen: it loads local playlists and mylists from the greenDAO session
 * on a worker thread, turns them into row view models and hands an adapter to the view. It also
 * handles creating, renaming, reordering and deleting lists, and syncs mylists with the gadget API
 * through TokenUtils. Edit sessions run through an action-mode callback on ActionBarOwner: moves
 * and selections collect in two pending lists until save or cancel. Changes made here or elsewhere
 * come back as EventBus events that call reloadPlaylists again. Mylist sync counts job-complete
 * and job-error events to decide when to hide the loading popup.
 */
package jp.solveren.melrotia.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.birbit.android.jobqueue.JobManager;
import com.ogaclejapan.rx.binding.tuple.Tuple;
import com.ogaclejapan.rx.binding.tuple.Tuple2;

import flow.Direction;
import flow.Flow;
import flow.History;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.adapter.EditMode;
import jp.solveren.melrotia.adapter.PlaylistAdapter;
import jp.solveren.melrotia.api.MusicApiClient;
import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.event.MylistErrorEvent;
import jp.solveren.melrotia.event.MylistJobCompleteEvent;
import jp.solveren.melrotia.event.PlayerExpandEvent;
import jp.solveren.melrotia.event.PlaylistChangedEvent;
import jp.solveren.melrotia.event.PlaylistDetailViewToolbarEvent;
import jp.solveren.melrotia.event.PlaylistEditedEvent;
import jp.solveren.melrotia.event.SetScreenEvent;
import jp.solveren.melrotia.event.videostatus.VideoStatusServiceChangedEvent;
import jp.solveren.melrotia.exception.MaxErrorException;
import jp.solveren.melrotia.exception.ObjectNotFoundException;
import jp.solveren.melrotia.exception.UserSessionExpiredException;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.job.MylistJob;
import jp.solveren.melrotia.job.VideoFetchJob;
import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.gadget.response.EmptyMylist;
import jp.solveren.melrotia.model.api.gadget.response.Mylist;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.Music;
import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.local.Playlist;
import jp.solveren.melrotia.model.local.PlaylistDao;
import jp.solveren.melrotia.model.local.UserLogin;
import jp.solveren.melrotia.model.preference.FeaturePreference;
import jp.solveren.melrotia.model.preference.PlaylistPreference;
import jp.solveren.melrotia.popup.data.ConfirmDeleteMylist;
import jp.solveren.melrotia.popup.data.CreatePlaylist;
import jp.solveren.melrotia.popup.data.EditPlaylistName;
import jp.solveren.melrotia.popup.data.LoadingProgress;
import jp.solveren.melrotia.popup.data.SimpleAlert;
import jp.solveren.melrotia.popup.data.SimpleConfirm;
import jp.solveren.melrotia.screen.LoginScreen;
import jp.solveren.melrotia.screen.PlaylistDetailScreen;
import jp.solveren.melrotia.screen.RankingScreen;
import jp.solveren.melrotia.screen.TutorialScreen;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.util.DateTimeUtils;
import jp.solveren.melrotia.util.HtmlUtils;
import jp.solveren.melrotia.util.ImageUtils;
import jp.solveren.melrotia.util.MusicUtils;
import jp.solveren.melrotia.util.NumberUtil;
import jp.solveren.melrotia.util.PlayListUtils;
import jp.solveren.melrotia.util.TokenUtils;
import jp.solveren.melrotia.view.PlaylistView;
import jp.solveren.melrotia.viewmodel.PlaylistRowViewModel;

import mortar.MortarScope;
import mortar.PopupPresenter;
import mortar.ViewPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PlaylistPresenter extends ViewPresenter<PlaylistView> {

    /**
     * Starts as the injected context and is replaced with the view's context in onLoad; it is used
     * for string resources and cache file deletion.
     */
    private Context context;

    private ActionBarOwner actionBarOwner;
    private DaoSession daoSession;
    private Nicosid nicosid;
    private CachedGadgetApiClient gadgetApiClient;
    private VideoCache videoCache;
    private VideoStatusService videoStatusService;
    private EventBus eventBus;
    private JobManager mylistJobManager;
    private JobManager videoJobManager;
    private AdvertApiClient advertApiClient;
    private TokenUtils tokenUtils;
    private PlayListUtils playListUtils;

    // 削除対象として選択された行の位置
    private List<Integer> selectedPositions = new ArrayList<>();

    // 並べ替えで行われた移動 (移動元, 移動先)
    private List<Tuple2<Integer, Integer>> pendingMoves = new ArrayList<>();

    /**
     * Playlists in the order of the last query; row indexes captured in buildRows and the
     * positions in selectedPositions and pendingMoves index into this list.
     */
    private List<Playlist> playlists;
    /**
     * Row models shown by the adapter; moveItem reorders this list in place during a sort session,
     * while playlists keeps the stored order until persistSortOrder.
     */
    private List<PlaylistRowViewModel> playlistRows;
    /**
     * Number of MylistJobs queued by the last sync; the loading popup is hidden once
     * completedMylistCount reaches it.
     */
    private int pendingMylistCount;
    private int completedMylistCount;
    /**
     * Reset to false in onLoad; when true, deleting a mylist skips the remote delete and only
     * removes the local rows.
     */
    private boolean skipMylistSync;
    private Subscription subscription;

    /**
     * A new thread for each subscription; used for the playlist query, row building and local
     * playlist creation.
     */
    private Scheduler workScheduler = Schedulers.newThread();

    private PopupPresenter<SimpleConfirm, Boolean> deleteConfirmPopup
            = new PopupPresenter<SimpleConfirm, Boolean>() {
        @Override
        protected void onPopupResult(Boolean aBoolean) {
            // A null or false result counts as cancel, so dismissing the dialog discards the
            // selection and ends edit mode.
            if (aBoolean != null && aBoolean) {
                applyPendingChanges();
            } else {
                resetPendingChanges();
            }
        }
    };

    private ConfirmDeleteMylistPopupPresenter deleteMylistPopup;
    private final FeaturePreference featurePreference;

    private boolean firstLoad = true;
    private PlaylistPreference playlistPreference;
    private IMarketPresenter marketPresenter;

    private PopupPresenter<CreatePlaylist, CreatePlaylist.Result> createPlaylistPopup
            = new PopupPresenter<CreatePlaylist, CreatePlaylist.Result>() {
        @Override
        protected void onPopupResult(CreatePlaylist.Result result) {
            if (result != null) {
                // The popup decides the kind: a mylist is created on the server and then pulled in
                // by a sync, a plain playlist is written only to the local database.
                if (result.isMylist()) {
                    createMylistFromName(result.getName());
                } else {
                    createLocalPlaylist(result.getName());
                }
            }
        }
    };

    private PopupPresenter<EditPlaylistName, EditPlaylistName.Result> editPlaylistNamePopup
            = new PopupPresenter<EditPlaylistName, EditPlaylistName.Result>() {
        @Override
        protected void onPopupResult(EditPlaylistName.Result result) {
            if (result != null) {
                // The playlist in the result already carries the new title; the old title is kept
                // so a failed remote rename can restore it.
                renamePlaylist(result.getPlaylist(), result.getOldTitle());
            }
        }
    };

    private PopupPresenter<SimpleAlert, Void> alertPopup
            = new PopupPresenter<SimpleAlert, Void>() {
        @Override
        protected void onPopupResult(Void aVoid) {
        }
    };

    private PopupPresenter<SimpleConfirm, Boolean> loginConfirmPopup
            = new PopupPresenter<SimpleConfirm, Boolean>() {
        @Override
        protected void onPopupResult(Boolean bool) {
            if (bool != null && bool) {
                showLoginScreen();
            }
        }
    };
    private PopupPresenter<LoadingProgress, Void> loadingPopup
            = new PopupPresenter<LoadingProgress, Void>() {
        @Override
        protected void onPopupResult(Void aVoid) {
        }
    };

    public PlaylistPresenter(Context context,
                             ActionBarOwner actionBarOwner,
                             DaoSession daoSession,
                             Nicosid nicosid,
                             CachedGadgetApiClient gadgetApiClient,
                             VideoCache videoCache,
                             VideoStatusService videoStatusService,
                             EventBus eventBus,
                             JobManager mylistJobManager,
                             JobManager videoJobManager,
                             PlaylistPreference playlistPreference,
                             AdvertApiClient advertApiClient,
                             TokenUtils tokenUtils,
                             PlayListUtils playListUtils,
                             ConfirmDeleteMylistPopupPresenter popupPresenter,
                             FeaturePreference featurePreference,
                             IMarketPresenter marketPresenter) {
        this.context = context;
        this.actionBarOwner = actionBarOwner;
        this.daoSession = daoSession;
        this.nicosid = nicosid;
        this.gadgetApiClient = gadgetApiClient;
        this.videoCache = videoCache;
        this.videoStatusService = videoStatusService;
        this.eventBus = eventBus;
        this.mylistJobManager = mylistJobManager;
        this.videoJobManager = videoJobManager;
        this.advertApiClient = advertApiClient;
        this.tokenUtils = tokenUtils;
        this.playListUtils = playListUtils;

        this.deleteMylistPopup = popupPresenter;
        this.featurePreference = featurePreference;
        this.playlistPreference = playlistPreference;
        this.marketPresenter = marketPresenter;
    }

    /**
     * Popups are dropped while the view is still attached, since several of them are fetched
     * through getView(); super.dropView runs last because it detaches the view.
     */
    @Override
    public void dropView(PlaylistView view) {
        eventBus.unregister(this);
        createPlaylistPopup.dropView(view.getCreatePlaylistPopup());
        editPlaylistNamePopup.dropView(view.getEditPlaylistNamePopup());
        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
        subscription = null;
        deleteConfirmPopup.dropView(getView().getConfirmPopup());
        alertPopup.dropView(view.getAlertPopup());
        loginConfirmPopup.dropView(getView().getLoginConfirmPopup());
        loadingPopup.dropView(getView().getLoadingProgressPopup());
        deleteMylistPopup.dropView(getView().getDeleteMylistPopup());
        super.dropView(view);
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
     * Takes every popup view first so that any alert shown during the initial sync has a view to
     * show in.
     */
    @Override
    protected void onLoad(Bundle savedInstanceState) {
        super.onLoad(savedInstanceState);

        context = getView().getContext();

        deleteConfirmPopup.takeView(getView().getConfirmPopup());
        createPlaylistPopup.takeView(getView().getCreatePlaylistPopup());
        editPlaylistNamePopup.takeView(getView().getEditPlaylistNamePopup());
        alertPopup.takeView(getView().getAlertPopup());
        loginConfirmPopup.takeView(getView().getLoginConfirmPopup());
        loadingPopup.takeView(getView().getLoadingProgressPopup());
        deleteMylistPopup.takeView(getView().getDeleteMylistPopup());

        skipMylistSync = false;
        firstLoad = true;
        // A logged-in user who has not finished the playlist tutorial is sent to it instead; this
        // returns before the event bus registration, so no events are received on that path.
        if (!playlistPreference.playlistTutorialCompleted() && hasLoginAccount()) {
            History newStack = History.single(new TutorialScreen(TutorialScreen.TutorialType.PLAYLIST));
            Flow.get(getView()).setHistory(newStack, Direction.REPLACE);
            return;
        }

        // マイリストがなければ同期してみる
        if (Playlist.getMylists(daoSession.getPlaylistDao()).isEmpty()) {
            refreshMylists(false);
        }

        // プレイリストを表示する
        reloadPlaylists();

        eventBus.register(this);
    }

    /**
     * Positions are added without a duplicate check, so the same index can appear twice in
     * selectedPositions.
     */
    private void addPendingSelection(int position) {
        selectedPositions.add(position);
        // 変更があったのでGUI更新
        goUp();
    }

    private void removePendingSelection(int position) {
        // Boxing the position makes List.remove match by value instead of by index, removing one
        // occurrence of that position.
        selectedPositions.remove(Integer.valueOf(position));
        // 変更があったのでGUI更新
        goUp();
    }

    /**
     * Maps each selected position to the playlist at that index in the stored list, in selection
     * order; positions refer to the list as loaded, not to any reordered rows.
     */
    private List<Playlist> selectedPlaylists() {
        return Observable.from(selectedPositions)
                .map(playlists::get)
                .toList()
                .toBlocking()
                .single();
    }

    private void clearPendingChanges() {
        pendingMoves.clear();
        selectedPositions.clear();
    }

    private void clearSelectionsAndEdit() {
        clearPendingChanges();
        endEditMode();
    }

    /**
     * The action-mode callback is cleared before state is saved, so no edit session stays attached
     * through the save.
     */
    @Override
    protected void onSave(Bundle outState) {
        actionBarOwner.setActionModeCallback(null);
        super.onSave(outState);
    }

    /**
     * Blocks the calling thread until the login query emits, then reports whether any stored login
     * exists.
     */
    public boolean hasLoginAccount() {
        return !UserLogin.userLogins(daoSession.getUserLoginDao())
                .toBlocking()
                .single()
                .isEmpty();
    }

    /**
     * Passing -1 starts a sort session with no row marked, unlike the row menu which passes the
     * row index.
     */
    private void onSortClicked() {
        if (hasView()) {
            getView().setSortItem(-1);
        }
        setEditMode2(EditMode.SORT);
    }

    private void onDeleteClicked() {
        setEditMode2(EditMode.DELETE);
    }

    private void openRanking() {
        eventBus.post(new SetScreenEvent(new RankingScreen(), SetScreenEvent.Mode.REPLACETO));
    }

    private void showTutorial() {
        if (hasView()) {
            if (hasLoginAccount()) {
                Flow.get(getView()).set(new TutorialScreen(TutorialScreen.TutorialType.LOGIN));
            } else {
                Flow.get(getView()).set(new TutorialScreen(TutorialScreen.TutorialType.NOT_LOGIN));
            }
        }
    }

    private void showCreatePlaylistPopup() {
        CreatePlaylist createPlaylist = new CreatePlaylist();
        createPlaylistPopup.show(createPlaylist);
    }

    private void showEditNamePopup(Playlist playlist) {
        EditPlaylistName editPlaylistName = new EditPlaylistName(playlist);
        editPlaylistNamePopup.show(editPlaylistName);
    }

    private void setAdapterEditMode(EditMode editMode) {
        if (hasView()) {
            getView().setEditMode(editMode);
        }
    }

    /**
     * Reads the logins first and continues on the main thread, where createRemoteMylist shows the
     * loading popup.
     */
    private void createMylistFromName(String name) {
        UserLogin.userLogins(daoSession.getUserLoginDao())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userLogins -> createRemoteMylist(name, userLogins));
    }

    /**
     * The insert runs on the worker thread; on success the list is reloaded, on failure the error
     * is only logged.
     */
    private void createLocalPlaylist(String name) {
        Playlist
                .create(name, daoSession.getPlaylistDao(), eventBus)
                .subscribeOn(workScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(playlist -> onPlaylistCreated(playlist)
                        , throwable -> Timber.w(throwable, null));
    }

    /**
     * The loading popup shown here is hidden either by onCreateError or by the mylist sync that
     * onMylistCreated starts.
     */
    private void createRemoteMylist(String name, List<UserLogin> userLogins) {
        showLoading();
        tokenUtils.callWithLogin(userLogin -> addMylistObservable(name, userLogin))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mylist -> onMylistCreated(mylist)
                        , throwable -> onCreateError(throwable));
    }

    private void onCreateError(Throwable throwable) {
        hideLoading();
        // A MaxErrorException gets its own message string; every other failure shares one generic
        // message under the same title.
        if (throwable instanceof MaxErrorException) {
            SimpleAlert alert = new SimpleAlert(context.getString(2131886564),
                    context.getString(2131886427));
            alertPopup.show(alert);
        } else {
            SimpleAlert alert = new SimpleAlert(context.getString(2131886564),
                    context.getString(2131886422));
            alertPopup.show(alert);
        }
    }

    /**
     * The new mylist is not inserted locally here; the following sync fetches the server's lists
     * and brings it in.
     */
    private void onMylistCreated(EmptyMylist mylist) {
        refreshMylists(false);
    }

    /**
     * Builds the cookie from the shared session id and this login's session key object, and passes
     * the login's session key along with the title.
     */
    private Observable addMylistObservable(String title, UserLogin userLogin) {
        CookieValues cookieValues = new CookieValues(nicosid, userLogin.createSessionKeyObject());
        return gadgetApiClient.addMylist(cookieValues, userLogin.getSessionKey(), title);
    }

    private void onPlaylistCreated(Playlist playlist) {
        reloadPlaylists();
    }

    /**
     * Returns early without a view; otherwise a new adapter is built for every reload with the
     * login state and the ranking and tutorial actions.
     */
    private void showPlaylists(List<PlaylistRowViewModel> playlistRows) {
        if (!hasView()) return;

        Action0 showTutorial = () -> {
            this.showTutorial();
        };

        PlaylistAdapter adapter = new PlaylistAdapter(getView().getContext(),
                playlistRows,
                hasLoginAccount(),
                this::openRanking,
                showTutorial,
                advertApiClient,
                marketPresenter);
        // Only the first adapter after onLoad gets firstLoad true; later reloads in the same view
        // pass false.
        adapter.setFirstLoad(firstLoad);
        firstLoad = false;

        // The drag callbacks go back to this presenter: each move updates playlistRows and records
        // the move, and the target check limits where a row may be dropped.
        getView().updateAdapter(adapter, (from, to) -> onItemMoved(adapter, from, to)
                , to -> canMoveTo(playlistRows, to));
    }

    private void onItemMoved(PlaylistAdapter adapter, int fromPosition, int toPosition) {
        Log.d("DnD", "onItemMoved " + fromPosition + " to " + toPosition);
        moveItem(fromPosition, toPosition);
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the row and reinserts it, then records the pair for a later replay. Example: rows
     * [A,B,C,D], move 3 to 1: removing D leaves [A,B,C], inserting at 1 gives [A,D,B,C], and (3,1)
     * is recorded.
     */
    private void moveItem(int fromPosition, int toPosition) {
        checkIndex(fromPosition);
        checkIndex(toPosition);
        // Negative indexes and same-position moves are ignored and not recorded.
        if (fromPosition < 0 || toPosition < 0 || fromPosition == toPosition) return;
        // A target at or past the end is ignored, even though canMoveTo accepts a target equal to
        // the size.
        if (toPosition >= playlistRows.size()) return;
        final PlaylistRowViewModel playlist = playlistRows.remove(fromPosition);
        playlistRows.add(toPosition, playlist);
        pendingMoves.add(Tuple.of(fromPosition, toPosition));
        // 変更があったのでGUI更新
        goUp();
    }

    /**
     * Accepts any target from 0 to the list size inclusive.
     */
    private boolean canMoveTo(List<PlaylistRowViewModel> playlistRows, int toPosition) {
        checkIndex(toPosition);
        return toPosition >= 0 && toPosition <= playlistRows.size();
    }

    private int checkIndex(int position) {
        return position;
    }

    private void setPlaylists(List<Playlist> playlists) {
        this.playlists = playlists;
    }

    private void setPlaylistRows(List<PlaylistRowViewModel> playlistRows) {
        this.playlistRows = playlistRows;
    }

    /**
     * Create is always offered; sort needs at least two rows and delete at least one. Example: one
     * row gives create and delete only.
     */
    private void updateToolbarMenu(List<PlaylistRowViewModel> rows) {
        Resources resources = context.getResources();
        List<ActionBarOwner.MenuAction> menuActions = new ArrayList<>();
        menuActions.add(new ActionBarOwner.MenuAction(resources.getString(2131886211), 0, this::showCreatePlaylistPopup));
        if (rows.size() > 1) {
            menuActions.add(new ActionBarOwner.MenuAction(resources.getString(2131886155), 0, this::onSortClicked));
        }
        if (!rows.isEmpty()) {
            menuActions.add(new ActionBarOwner.MenuAction(resources.getString(2131886126), 0, this::onDeleteClicked));
        }

        if (hasView()) {
            ActionBarOwner.Config.ConfigBuilder builder = ActionBarOwner.Config.builder();
            // Logged in with the tutorial done gives PLAYLIST mode, logged in without it gives
            // NONE, and no login gives the drawer mode.
            if (hasLoginAccount()) {
                if (playlistPreference.playlistTutorialCompleted()) {
                    builder.setMode(ActionBarOwner.ActionBarMode.PLAYLIST);
                } else {
                    builder.setMode(ActionBarOwner.ActionBarMode.NONE);
                }
            } else {
                builder.setMode(ActionBarOwner.ActionBarMode.DEFAULT_WITH_DRAWER);
            }
            builder.setTitle(context.getString(2131886574));
            builder.menuActions(menuActions);
            actionBarOwner.setConfig(builder.build());
        }
    }

    /**
     * Used when the player expands; cancelling clears the callback and then discards pending moves
     * and selections.
     */
    private void cancelEditMode() {
        // 編集モードを終了するのでCallbackを解放する
        actionBarOwner.setActionModeCallback(null);
        // 未適用の変更を打ち消す
        resetPendingChanges();
    }

    /**
     * With a view and a mode, the action mode starts before the adapter switches mode, because
     * starting the action mode clears the pending lists.
     */
    private void setEditMode2(EditMode editMode) {
        if (hasView()) {
            if (editMode != null) {
                startActionMode(editMode);
                setAdapterEditMode(editMode);
            }
        } else {
            setAdapterEditMode(editMode);
        }
    }

    /**
     * Deletion always asks for confirmation first; any other mode applies its pending changes at
     * once.
     */
    private void handleEditAction(EditMode editMode) {
        if (editMode == EditMode.DELETE) {
            List<Playlist> playlists = selectedPlaylists();

            int total = playlists.size();

            SimpleConfirm simpleConfirm;
            // all() is true on an empty list and when every selected item is a plain playlist; any
            // mylist in the selection switches to the mylist wording.
            Boolean isLocal = Observable.from(playlists)
                    .all(Playlist::isPlaylist)
                    .toBlocking()
                    .single();
            if (isLocal) {
                // One item uses the singular string with that playlist's title; several use the
                // plural string with the count, for example 3 selections format the count 3.
                simpleConfirm = new SimpleConfirm(
                        context.getString((total == 1) ? 2131886268 : 2131886269,
                                (total == 1) ? playlists.get(0).getTitle() : total),
                        context.getString(2131886241),
                        2131886222,
                        2131886178);

            } else {
                simpleConfirm = new SimpleConfirm(
                        context.getString((total == 1) ? 2131886266 : 2131886267,
                                (total == 1) ? playlists.get(0).getTitle() : total),
                        context.getString(2131886240),
                        2131886222,
                        2131886178);

            }
            deleteConfirmPopup.show(simpleConfirm);
        } else {
            applyPendingChanges();
        }
    }

    /**
     * Updates the pending selection before setting the row's checked state, so the action-mode
     * save check sees the new selection.
     */
    private void onSelectionToggled(int index, PlaylistRowViewModel model, Boolean checked) {
        if (checked) {
            addPendingSelection(index);
        } else {
            removePendingSelection(index);
        }

        model.setChecked(checked);
        goUp();
    }

    /**
     * Moves are saved first; because clearPendingChanges also empties selectedPositions, a call
     * that had moves never reaches the deletion branch.
     */
    private void applyPendingChanges() {
        if (!pendingMoves.isEmpty()) {
            persistSortOrder();
            clearPendingChanges();
            endEditMode();
        }
        if (!selectedPositions.isEmpty()) {
            // Selection and edit mode are cleared only after the delete runs, either at once or
            // after the mylist popup confirms.
            deleteThenRun(this::clearSelectionsAndEdit);
        }
    }

    private void resetPendingChanges() {
        clearPendingChanges();
        endEditMode();
    }

    /**
     * The selection is resolved to playlists before the transaction; the change event is posted
     * after it so listeners reload from the committed data.
     */
    private void deleteSelectedPlaylists() {
        List<Playlist> selectedPlaylists = selectedPlaylists();
        PlaylistDao playlistDao = daoSession.getPlaylistDao();
        MusicDao musicDao = daoSession.getMusicDao();
        daoSession.runInTx(() -> deletePlaylistsAndMusic(selectedPlaylists, playlistDao, musicDao));
        eventBus.post(new PlaylistChangedEvent(null));
    }

    private void deleteThenRun(Action0 action) {
        // Deletes at once when every selected list is a plain playlist or the confirm-mylist
        // preference is off; otherwise the popup gets the delete, cancel and follow-up actions.
        if (Observable.from(selectedPlaylists()).all(Playlist::isPlaylist).toBlocking().single()
                || !featurePreference.confirmDeleteMylist()) {
            deleteSelectedPlaylists();
            action.call();
        } else {
            deleteMylistPopup.setDeleteAction(this::deleteSelectedPlaylists);
            deleteMylistPopup.setCancelAction(this::resetPendingChanges);
            deleteMylistPopup.setAfterDeleteAction(action);
            // This branch runs only with the preference on, so the flag passed to the popup is
            // false.
            ConfirmDeleteMylist confirmDeleteMylist = new ConfirmDeleteMylist(
                    !featurePreference.confirmDeleteMylist());
            deleteMylistPopup.show(confirmDeleteMylist);
        }
    }

    /**
     * Runs inside a transaction. Remote deletes happen one playlist at a time in the loop, while
     * the local rows are deleted only after the loop ends.
     */
    private void deletePlaylistsAndMusic(List<Playlist> playlists,
                                         PlaylistDao playlistDao,
                                         MusicDao musicDao) {
        List<Music> toBeDeleted = new ArrayList<>();
        List<String> videoIds = new ArrayList<>();
        for (Playlist playlist : playlists) {
            // A failed remote mylist delete returns before any local delete, so none of the
            // selected lists are removed locally, including those already processed.
            if (playlist.getMylistId() != null && !skipMylistSync && !deleteRemoteMylist(playlist)) {
                return;
            }
            eventBus.post(new PlaylistEditedEvent(playlist));
            // Resets the cached to-many music list so it is loaded again from the database before
            // its entries are collected.
            playlist.resetMusicList();
            for (Music music : playlist.getMusicList()) {
                videoIds.add(music.getVideoId());
                toBeDeleted.add(music);
            }
            if (playlist.isPlaylist()) {
                List<UserLogin> userLoginList = UserLogin.userLogins(daoSession.getUserLoginDao())
                        .toBlocking()
                        .single();
                // Sends the collected music so far as a delete edit for a local playlist; the
                // result and any error are ignored.
                playListUtils.sendPlayListEdits(userLoginList, toBeDeleted,
                        nicosid.getCookieValue(), PlayListUtils.playlistEditSource, "",
                        PlayListUtils.actionDelete, MusicApiClient.generateRandomId())
                        .subscribe(s -> {
                        }, e -> {
                        });
            }
        }
        playlistDao.deleteInTx(playlists);
        musicDao.deleteInTx(toBeDeleted);
        // Runs after the music rows are gone so that the count query only sees music still held by
        // other playlists.
        Observable
                .from(videoIds)
                .toBlocking()
                .forEach(videoId -> {
                    deleteMusicCacheIfUnused(musicDao, videoId);
                });
    }

    /**
     * Removes the audio file and thumbnail only when no music row still uses the video. Example: a
     * video in two playlists, one deleted, still has one row, so its files stay.
     */
    private void deleteMusicCacheIfUnused(MusicDao musicDao, String videoId) {
        QueryBuilder<Music> musicQueryBuilder = musicDao.queryBuilder();
        musicQueryBuilder.where(MusicDao.Properties.VideoId.eq(videoId));
        if (musicQueryBuilder.count() == 0) {
            Timber.d("No more item in musics %s, deleting cache...", videoId);
            MusicUtils.deleteMusicFile(context, videoId);
            ImageUtils.deleteCachedThumbnail(context, videoId);
        }
    }

    /**
     * Blocks on the remote delete and returns true only on success; the error checks look at the
     * cause of the thrown exception, not the exception itself.
     */
    private boolean deleteRemoteMylist(Playlist playlist) {
        try {
            showLoading();
            tokenUtils.callWithLogin(userLogin -> {
                return deleteMylistObservable(playlist, userLogin);
            }).toBlocking().single();
            hideLoading();
            return true;
        } catch (Exception ex) {
            hideLoading();
            // An expired session returns false without an alert.
            if (ex.getCause() instanceof UserSessionExpiredException) {
                return false;
            }
            // A mylist that no longer exists on the server is removed locally and reported, but
            // the call still returns false.
            if (ex.getCause() instanceof ObjectNotFoundException) {
                playlist.deleteLocalMylist(context);
                eventBus.post(new PlaylistChangedEvent(null));
                SimpleAlert alert = new SimpleAlert(context.getString(2131886565),
                        context.getString(2131886428));
                alertPopup.show(alert);
            } else {
                SimpleAlert alert = new SimpleAlert(context.getString(2131886567),
                        context.getString(2131886430));
                alertPopup.show(alert);
            }
            return false;
        }
    }

    private Observable deleteMylistObservable(Playlist playlist, UserLogin userLogin) {
        CookieValues cookieValues = new CookieValues(nicosid, userLogin.createSessionKeyObject());
        return gadgetApiClient.deleteMylist(cookieValues,
                userLogin.getSessionKey(),
                playlist.getMylistId());
    }

    /**
     * Only mylists go through the server; a remote failure restores the old title and returns
     * before the database update.
     */
    private void renamePlaylist(Playlist playlist, String oldName) {
        if (playlist.getMylistId() != null) {
            try {
                showLoading();
                tokenUtils.callWithLogin(userLogin -> {
                    return renameRemoteMylist(playlist, userLogin);
                }).toBlocking().single();
                hideLoading();
            } catch (Exception exception) {
                hideLoading();
                // When the server no longer has the mylist, the local copy is deleted instead of
                // renamed.
                if (exception.getCause() instanceof ObjectNotFoundException) {
                    playlist.deleteLocalMylist(context);
                    eventBus.post(new PlaylistChangedEvent(null));
                    SimpleAlert alert = new SimpleAlert(context.getString(2131886565),
                            context.getString(2131886428));
                    alertPopup.show(alert);
                } else {
                    SimpleAlert alert = new SimpleAlert(context.getString(2131886569),
                            context.getString(2131886432));
                    alertPopup.show(alert);
                }
                playlist.setTitle(oldName);
                return;
            }
        }
        // Local playlists and successful remote renames both end here: store the title, notify
        // listeners and rebuild the rows.
        daoSession.getPlaylistDao().update(playlist);
        eventBus.post(new PlaylistChangedEvent(playlist));
        reloadPlaylists();
    }

    private Observable renameRemoteMylist(Playlist playlist, UserLogin userLogin) {
        CookieValues cookieValues = new CookieValues(nicosid, userLogin.createSessionKeyObject());
        return gadgetApiClient.renameMylist(cookieValues,
                userLogin.getSessionKey(),
                playlist.getMylistId(),
                playlist.getTitle());
    }

    /**
     * Replays the recorded moves on a copy of the stored order with the same remove-then-insert
     * steps as moveItem, so the copy ends in the order shown on screen. Example: [A,B,C] with move
     * (0,2) becomes [B,C,A].
     */
    private void persistSortOrder() {
        List<Playlist> playlists = new ArrayList<>(this.playlists);
        Observable.from(pendingMoves)
                .toBlocking()
                .forEach(move -> {
                    int from = move.a;
                    int to = move.b;
                    final Playlist playlist = playlists.get(from);
                    playlists.remove(from);
                    playlists.add(to, playlist);
                });
        PlaylistDao playlistDao = daoSession.getPlaylistDao();
        // Each playlist's sort order becomes its index in the replayed list, and all updates run
        // in one transaction.
        daoSession.runInTx(() -> Observable.from(playlists)
                .toBlocking()
                .forEach(playlist -> {
                    int sortOrder = playlists.indexOf(playlist);
                    playlist.setSortOrder(sortOrder);
                    playlistDao.update(playlist);
                }));
    }

    private void onSaveDelete(EditMode editMode) {
        handleEditAction(editMode);
    }

    private void onSaveSort(EditMode editMode) {
        handleEditAction(editMode);
    }

    private void showLoading() {
        loadingPopup.show(new LoadingProgress(false));
    }

    private void hideLoading() {
        loadingPopup.dismiss();
    }

    /**
     * Used by the sort action mode as its pending check.
     */
    private Boolean hasPendingMoves() {
        return !pendingMoves.isEmpty();
    }

    /**
     * Starts with every local mylist in localMylists and every fetched mylist in syncMylists;
     * reconcileMylists removes matches from both, and jobs are queued for what is left in
     * syncMylists.
     */
    private void syncMylistsFor(UserLogin userLogin, List<Mylist> mylists) {
        QueryBuilder<Playlist> playlistQueryBuilder = daoSession.getPlaylistDao().queryBuilder();
        playlistQueryBuilder.where(PlaylistDao.Properties.MylistId.isNotNull());
        List<Playlist> playlists = playlistQueryBuilder.list();
        ArrayList<Playlist> localMylists = new ArrayList<>(playlists);
        ArrayList<Mylist> syncMylists = new ArrayList<>(mylists);
        PlaylistDao playlistDao = daoSession.getPlaylistDao();
        daoSession.runInTx(() -> reconcileMylists(mylists, playlists, localMylists, playlistDao, syncMylists));
        fetchMylistJobs(userLogin, syncMylists);
    }

    /**
     * Matches by mylist id. Matched local lists get the server name as plain text unless they are
     * the quick list, and fetched lists whose local copy already has a total need no job. Example:
     * server {1,2}, local {2,3} with a total on 2: list 3 is deleted locally and a job is queued
     * only for 1.
     */
    private void reconcileMylists(List<Mylist> mylists, List<Playlist> playlists,
                                  ArrayList<Playlist> localMylists, PlaylistDao playlistDao,
                                  ArrayList<Mylist> syncMylists) {
        for (Mylist mylist : mylists) {
            for (Playlist localMylist : playlists) {
                if (localMylist.getMylistId().equals(mylist.getId())) {
                    localMylists.remove(localMylist);
                    if (!localMylist.isQuickList() && !TextUtils.equals(localMylist.getTitle(), HtmlUtils.htmlToPlainText(mylist.getName()))) {
                        localMylist.setTitle(HtmlUtils.htmlToPlainText(mylist.getName()));
                        playlistDao.update(localMylist);
                    }
                    if (localMylist.getTotal() != null) {
                        syncMylists.remove(mylist);
                    }
                    break;
                }
            }
        }
        // Local mylists with no match on the server are deleted.
        for (Playlist localMylist : localMylists) {
            localMylist.deleteLocalMylist(context);
        }
    }

    /**
     * A manual sync shows an alert when the fetch fails; an automatic one fails silently.
     */
    public void refreshMylists(boolean manualSync) {
        UserLogin.userLogins(daoSession.getUserLoginDao())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userLogins -> fetchMylistsForLogin(manualSync, userLogins)
                        , throwable -> Timber.w(throwable, null));
    }

    /**
     * With no login the loading popup is hidden and nothing is fetched; otherwise the first login
     * is the one handed to the sync jobs.
     */
    private void fetchMylistsForLogin(boolean manualSync, List<UserLogin> userLogins) {
        if (userLogins.isEmpty()) {
            hideLoading();
            return;
        }
        showLoading();
        UserLogin firstLogin = userLogins.get(0);
        tokenUtils.callWithLogin(this::fetchMylists)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mylists -> syncMylistsFor(firstLogin, mylists)
                        , throwable -> onMylistsFetchError(manualSync, throwable));
    }

    private void onMylistsFetchError(boolean b, Throwable throwable) {
        hideLoading();
        if (b) {
            SimpleAlert alert = new SimpleAlert("",
                    context.getString(2131886424));
            alertPopup.show(alert);
        }
    }

    private Observable fetchMylists(UserLogin userLogin) {
        return gadgetApiClient.mylists(new CookieValues(nicosid, userLogin.createSessionKeyObject()), userLogin.getId());
    }

    /**
     * Resets the counters for this sync; an empty job list hides the loading popup at once because
     * no completion event will arrive.
     */
    private void fetchMylistJobs(UserLogin userLogin, List<Mylist> mylists) {
        completedMylistCount = 0;
        pendingMylistCount = mylists.size();
        if (pendingMylistCount == 0) {
            hideLoading();
        }
        Observable.from(mylists)
                .forEach(mylist -> enqueueMylistJob(userLogin, mylist));
    }

    private void enqueueMylistJob(UserLogin userLogin, Mylist mylist) {
        mylistJobManager.addJobInBackground(new MylistJob(mylist.getId(), userLogin, false));
    }

    private void showLoginScreen() {
        if (hasView()) {
            Flow.get(getView())
                    .set(new LoginScreen());
        }
    }

    /**
     * Queries on the worker thread, stores the playlists for index lookups, then builds the row
     * models from the same list.
     */
    private Observable<List<PlaylistRowViewModel>> loadPlaylistRows() {
        return loadPlaylistsObservable()
                .doOnNext(this::setPlaylists)
                .flatMap(this::buildRowObservable)
                .subscribeOn(workScheduler);
    }

    private Observable<List<Playlist>> loadPlaylistsObservable() {
        return Observable.create(this::queryPublicPlaylists);
    }

    /**
     * Keeps rows whose IsVelveVia is null or not 1, ordered by sort order, highest first.
     */
    private void queryPublicPlaylists(Subscriber subscriber) {
        QueryBuilder<Playlist> playlistQueryBuilder = daoSession.getPlaylistDao().queryBuilder();
        playlistQueryBuilder.whereOr(PlaylistDao.Properties.IsVelveVia.isNull(),
                PlaylistDao.Properties.IsVelveVia.notEq(1));
        playlistQueryBuilder.orderDesc(PlaylistDao.Properties.SortOrder);
        subscriber.onNext(playlistQueryBuilder.build().list());
        subscriber.onCompleted();
    }

    private Observable<List<PlaylistRowViewModel>> buildRowObservable(List<Playlist> playlists) {
        return Observable.create(s -> buildRows(playlists, s));
    }

    /**
     * Each row's index is the playlist's position in the queried list; the row actions use it to
     * reach selectedPositions.
     */
    private void buildRows(List<Playlist> playlists, Subscriber ss) {
        List<PlaylistRowViewModel> playlistRowViews = new ArrayList<>();
        for (Playlist playlist : playlists) {
            int index = playlists.indexOf(playlist);
            PlaylistRowViewModel playlistRowView = new PlaylistRowViewModel();
            playlistRowView.setSortOrder(playlist.getId());
            // IsVelveVia takes priority; otherwise a mylist id makes a mylist row with its total
            // formatted as the name, and anything else is a plain playlist row.
            if (playlist.isVelveVia()) {
                playlistRowView.setType(PlaylistRowViewModel.PlaylistType.PLAYLIST_TYPE_PUBLIC_MYLIST);
            } else if (playlist.getMylistId() != null) {
                playlistRowView.setType(PlaylistRowViewModel.PlaylistType.PLAYLIST_TYPE_MYLIST);
                playlistRowView.setPlaylistId(playlist.getMylistId());
                if (playlist.getTotal() != null) {
                    playlistRowView.setName(NumberUtil.formatPluralCount(context, playlist.getTotal().intValue()));
                }
            } else {
                playlistRowView.setType(PlaylistRowViewModel.PlaylistType.PLAYLIST_TYPE_PLAYLIST);
            }
            playlistRowView.setOwnerName(playlist.getTitle());

            long lengthInSeconds = 0;

            List<String> videoIds = new ArrayList<>();
            List<String> names = new ArrayList<>();
            List<String> thumbnailUrls = new ArrayList<>();

            // The duration sums every track with a known length, skipping nulls. Example: 120,
            // null and 95 seconds give 215.
            for (Music music : playlist.getMusicList()) {
                if (music.getLengthInSeconds() != null) {
                    lengthInSeconds += music.getLengthInSeconds();
                }
                // Only the first four tracks supply ids, titles and thumbnails for the row
                // preview.
                if (videoIds.size() < 4) {
                    videoIds.add(music.getVideoId());
                    names.add(music.getTitle());
                    // A found video uses its cached thumbnail, and an empty URL queues a fetch job
                    // for that video; a video not found gets the default thumbnail.
                    if (videoStatusService.isVideoFound(music.getVideoId())) {
                        String thumbnailUrl = ImageUtils.getThumbnailUrl(context,
                                music.getVideoId(),
                                videoCache.get(music.getVideoId()));
                        thumbnailUrls.add(thumbnailUrl);
                        if (TextUtils.isEmpty(thumbnailUrl)) {
                            videoJobManager.addJobInBackground(new VideoFetchJob(music.getVideoId()));
                        }
                    } else {
                        thumbnailUrls.add(ImageUtils.getDefaultThumbnailUri(context));
                    }
                }
            }
            playlistRowView.setDescription(DateTimeUtils.formatElapsed(lengthInSeconds));
            playlistRowView.setTitle(NumberUtil.formatPluralCount(context, playlist.getMusicList().size()));
            playlistRowView.setVideoIds(videoIds);
            playlistRowView.setTagNames(names);
            playlistRowView.setThumbnailUrls(thumbnailUrls);
            playlistRowView.setClickAction(v -> openPlaylistDetail(playlist, v));
            playlistRowView.setCheckedAction((v, checked) -> onSelectionToggled(index, v, checked));
            playlistRowView.setMenuListener(item -> onMenuItemClicked(playlist, index, item));
            playlistRowViews.add(playlistRowView);
        }
        ss.onNext(playlistRowViews);
        ss.onCompleted();
    }

    /**
     * Always reports the click as handled. Delete selects this row and asks for confirmation
     * without starting an action mode.
     */
    private boolean onMenuItemClicked(Playlist playlist, int index, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_delete:
                addPendingSelection(index);
                handleEditAction(EditMode.DELETE);
                break;
            case R.id.menu_sort:
                if (hasView()) {
                    getView().setSortItem(index);
                }
                setEditMode2(EditMode.SORT);
                break;
            case R.id.menu_edit:
                showEditNamePopup(playlist);
                break;
        }
        return true;
    }

    private void openPlaylistDetail(Playlist playlist, PlaylistRowViewModel v) {
        Flow.get(getView())
                .set(new PlaylistDetailScreen(playlist));
    }

    public void showLoginConfirm() {
        SimpleConfirm simpleConfirm = new SimpleConfirm(
                context.getString(2131886571),
                context.getString(2131886436),
                2131886365,
                2131886178);
        loginConfirmPopup.show(simpleConfirm);
    }

    /**
     * Looks up the local playlist by the id carried in the event and deletes its local mylist
     * data.
     */
    private void removeDeletedMylist(MylistErrorEvent event) {
        QueryBuilder<Playlist> playlistQueryBuilder = daoSession.getPlaylistDao().queryBuilder();
        playlistQueryBuilder.where(PlaylistDao.Properties.Id.eq(event.getPlaylistId()));
        Playlist deletedPlaylist = playlistQueryBuilder.unique();
        deletedPlaylist.deleteLocalMylist(context);
    }

    // Jobs and Events ////////////////////////////////////////////

    public void reloadPlaylists() {
        eventBus.post(new PlaylistDetailViewToolbarEvent(true));
        loadPlaylistRows()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::setPlaylistRows)
                .doOnNext(this::updateToolbarMenu)
                .subscribe(this::showPlaylists);
    }

    /**
     * No thread mode is given, so this runs on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(PlayerExpandEvent event) {
        // プレイヤーが広がるので、編集モードを終了する
        cancelEditMode();
    }

    /**
     * Counts finished jobs and hides the loading popup once every job queued by the last sync has
     * reported.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MylistJobCompleteEvent event) {
        completedMylistCount++;
        if (completedMylistCount >= pendingMylistCount) {
            hideLoading();
        }
    }

    /**
     * A failed job counts toward completion too, so one error does not leave the loading popup
     * showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MylistErrorEvent event) {
        completedMylistCount++;
        if (completedMylistCount >= pendingMylistCount) {
            hideLoading();
        }
        // A mylist missing on the server is removed locally, and the change event triggers a
        // reload through this presenter's own subscriber.
        if (event.getError().getCause() instanceof ObjectNotFoundException) {
            daoSession.runInTx(() -> removeDeletedMylist(event));
            eventBus.post(new PlaylistChangedEvent(null));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoStatusServiceChangedEvent event) {
        reloadPlaylists();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaylistChangedEvent event) {
        reloadPlaylists();
    }

    // 以下はViewに対する操作
    private void goUp() {
        actionBarOwner.goUp();
    }

    /**
     * Each mode pairs its save handler with its own pending check: moves for SORT, selections for
     * DELETE. Cancel resets both lists.
     */
    private void startActionMode(EditMode arg) {
        switch (arg) {
            case SORT:
                beginActionMode(new SaveAndCancelActionModeCallback(
                        context,
                        2131886155,
                        2131886137,
                        () -> onSaveSort(arg),
                        this::resetPendingChanges,
                        this::hasPendingMoves));
                break;

            case DELETE:
                beginActionMode(new SaveAndCancelActionModeCallback(context,
                        2131886130,
                        2131886222,
                        () -> onSaveDelete(arg),
                        this::resetPendingChanges,
                        this::hasPendingDeletions));
                break;
        }
    }

    /**
     * Pending lists are cleared before the callback is installed, so every edit session starts
     * empty.
     */
    private void beginActionMode(ActionMode.Callback actionModeCallback) {
        clearPendingChanges();
        actionBarOwner.setActionModeCallback(actionModeCallback);
    }

    /**
     * Reloading rebuilds the rows from the database, which drops any row order that was never
     * saved.
     */
    private void endEditMode() {
        setAdapterEditMode(null);
        // 編集モードを終了するのでCallbackを解放する
        actionBarOwner.setActionModeCallback(null);
        reloadPlaylists();
    }

    private Boolean hasPendingDeletions() {
        return !selectedPositions.isEmpty();
    }
}
