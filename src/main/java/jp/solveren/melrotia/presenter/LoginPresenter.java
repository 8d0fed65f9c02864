/*
 * Logs a user in and imports their mylists as local playlists, then moves the screen on.
 * performLogin chains the login request, a success check that copies the credentials into the
 * result, creation of a stored UserLogin, and fetchMylists, which requests each mylist again with
 * the configured page size and saves it through savePlaylist. Only the final result is observed on
 * the main thread, where onImportFinished or onError hides the loading indicator; success then
 * navigates according to replaceScreen. The context field is first set in onLoad, so onError,
 * createUserLogin and getPageSize depend on onLoad having run.
 */
package jp.solveren.melrotia.presenter;

import android.content.Context;
import android.os.Bundle;

import flow.Direction;
import flow.Flow;
import flow.History;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.login.LoginApiClient;
import jp.solveren.melrotia.exception.LoginErrorException;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.gadget.response.Mylist;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.model.api.login.LoginResult;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.Music;
import jp.solveren.melrotia.model.local.Playlist;
import jp.solveren.melrotia.model.local.PlaylistDao;
import jp.solveren.melrotia.model.local.UserLogin;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.popup.data.SimpleAlert;
import jp.solveren.melrotia.screen.PlaylistScreen;
import jp.solveren.melrotia.util.HtmlUtils;
import jp.solveren.melrotia.view.LoginView;
import jp.solveren.melrotia.viewmodel.LoginViewModel;

import mortar.MortarScope;
import mortar.PopupPresenter;
import mortar.ViewPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class LoginPresenter extends ViewPresenter<LoginView> {
    private Context context;
    /**
     * When true, a finished login replaces the whole history with a playlist screen; when false it
     * goes back one screen instead.
     */
    private boolean replaceScreen = true;
    /**
     * Holds the page size as a boxed Integer once read from resources; null means it has not been
     * read yet.
     */
    private final AtomicReference<Object> pageSizeCache = new AtomicReference();
    /**
     * The alert result is ignored; the popup takes its view in onLoad and releases it in dropView.
     */
    private PopupPresenter<SimpleAlert, Void> alertPopup = new PopupPresenter<SimpleAlert, Void>() {
        @Override
        protected void onPopupResult(Void aVoid) {
        }
    };

    private ActionBarOwner actionBarOwner;
    private EventBus eventBus;
    private LoginViewModel viewModel;
    private LoginApiClient loginApiClient;
    private MainPresenter mainPresenter;
    private CachedGadgetApiClient gadgetApiClient;
    private Nicosid nicosid;
    private DaoSession daoSession;

    public LoginPresenter(ActionBarOwner actionBarOwner, EventBus eventBus, LoginViewModel viewModel, LoginApiClient loginApiClient, MainPresenter mainPresenter, CachedGadgetApiClient gadgetApiClient, Nicosid nicosid, DaoSession daoSession) {
        this.actionBarOwner = actionBarOwner;
        this.eventBus = eventBus;
        this.viewModel = viewModel;
        this.loginApiClient = loginApiClient;
        this.mainPresenter = mainPresenter;
        this.gadgetApiClient = gadgetApiClient;
        this.nicosid = nicosid;
        this.daoSession = daoSession;
    }

    /**
     * Receives every imported mylist on the main thread, but the list itself is not used. The
     * loading indicator is hidden either way, while navigation is skipped if the view was dropped
     * during the request.
     */
    private void onImportFinished(List<Mylist> v) {
        showLoading(false);
        if (hasView()) {
            navigateAfterLogin();
        }
    }

    /**
     * Rejected logins and IO failures each get their own alert; any other error is only logged.
     * Every error, alerted or not, is logged as a warning.
     */
    private void onError(Throwable e) {
        showLoading(false);
        if (e instanceof LoginErrorException) {
            SimpleAlert simpleAlert = new SimpleAlert(context.getString(2131886275), context.getString(2131886245));
            alertPopup.show(simpleAlert);
        } else if (e instanceof IOException) {
            SimpleAlert simpleAlert = new SimpleAlert(context.getString(2131886572), context.getString(2131886438));
            alertPopup.show(simpleAlert);
        }
        Timber.w(e, null);
    }

    /**
     * Requests the mylist again by its id with the page size from getPageSize; the mylist emitted
     * here is the one savePlaylist stores.
     */
    private Observable<Mylist> fetchMylistPage(CookieValues url, Mylist mylist) {
        return gadgetApiClient.mylistWithPageSize(url, mylist.getId(), getPageSize());
    }

    private Observable<Mylist> savePlaylist(PlaylistDao playlistDao, UserLogin userLogin, Mylist mylist) {
        // The next sort order is read before the lookup, so both a new playlist and an existing
        // one are placed after all current playlists.
        long sortOrder = Playlist.getPlaylistNextSortOrder(playlistDao);
        long total = mylist.getMylistEntries().getTotal();
        boolean isPublic = mylist.isPublic();
        // A mylist with id 0 gets an empty title; any other gets its name with HTML converted to
        // plain text.
        String desc = mylist.getId() == 0L ? "" : HtmlUtils.htmlToPlainText(mylist.getName());
        QueryBuilder<Playlist> queryBuilder = playlistDao.queryBuilder();
        queryBuilder.where(PlaylistDao.Properties.MylistId.eq(mylist.getId()));
        // unique() expects at most one stored playlist per mylist id.
        Playlist playlist = queryBuilder.unique();
        if (playlist == null) {
            playlist = Playlist.create(mylist.getId(), desc, sortOrder, total, userLogin.getId(), isPublic);
            playlistDao.insertInTx(playlist);
        }else{
            // An existing playlist keeps its stored public flag; only title, sort order, total and
            // owner are refreshed.
            playlist.setTitle(desc);
            playlist.setSortOrder(sortOrder);
            playlist.setTotal(total);
            playlist.setUserId(userLogin.getId());
            playlistDao.updateInTx(playlist);
        }
        // An effectively final copy is needed so the method reference below can capture the
        // playlist.
        Playlist finalPlaylist = playlist;
        // Stores the playable musics in the playlist, then emits the mylist itself
        return toMusicList(mylist.getMylistEntries().getItems()).doOnNext(finalPlaylist::addMusics).map(musics -> mylist);
    }

    /**
     * Reads the bound username and password fields at the moment the command runs, not when it was
     * set up.
     */
    private void loginFromModel(LoginViewModel viewModel) {
        String email = viewModel.getUsername().get();
        String password = viewModel.getPassword().get();
        performLogin(email, password);
    }

    private void showLoading(boolean active) {
        if (active) {
            mainPresenter.showLoadingProgress(false);
        } else {
            mainPresenter.hideLoadingProgress();
        }
        // The shared progress indicator is updated even when this presenter has no view; only the
        // view's own state needs the check.
        if (hasView()) {
            getView().setLoading(active);
        }
    }

    private Observable<UserLogin> createUserLogin(LoginResult result) {
        UserLoginDao loginDao = daoSession.getUserLoginDao();
        return UserLogin.createFromLoginResult(context, result, loginDao, eventBus);
    }

    private Observable<List<Music>> toMusicList(List<Mylist.Entry> entries) {
        // Unplayable videos are dropped, so the emitted single list may be shorter than the
        // entries, or empty when none are playable.
        return Observable.from(entries).map(Mylist.Entry::getVideo).filter(Video::isPlayable).map(Music::create).toList();
    }

    /**
     * A failure at any stage skips the remaining stages and goes straight to onError.
     */
    private void performLogin(String email, String password) {
        showLoading(true);
        loginApiClient.login(email, password)
                .flatMap(res -> checkLoginResult(email, password, res))
                .flatMap(this::createUserLogin)
                .flatMap(this::fetchMylists)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onImportFinished, this::onError);
    }

    private Observable<List<Mylist>> fetchMylists(UserLogin userLogin) {
        CookieValues url = new CookieValues(nicosid, userLogin.createSessionKeyObject());
        PlaylistDao playlistDao = daoSession.getPlaylistDao();
        // flatMap merges the per-mylist requests, so playlists are saved in the order responses
        // arrive, and each save reads the next sort order at that moment.
        return gadgetApiClient.mylists(url, userLogin.getId())
                .flatMap(Observable::from)
                .flatMap(mylist -> fetchMylistPage(url, mylist))
                .flatMap(mylist -> savePlaylist(playlistDao, userLogin, mylist))
                .toList();
    }

    private void navigateAfterLogin() {
        if (replaceScreen) {
            // A history holding only the playlist screen, so going back cannot return to the login
            // screen.
            History history = History.emptyBuilder()
                    .d(new PlaylistScreen())
                    .a();
            Flow.get(getView()).setHistory(history, Direction.REPLACE);
        } else {
            Flow.get(getView()).goBack();
        }
    }

    private Observable<LoginResult> checkLoginResult(String email, String password, LoginResult result) {
        if (result.isSuccess()) {
            // The credentials are stored in the result so createUserLogin can keep them with the
            // new user login.
            result.setUserName(email);
            result.setPassword(password);
            return Observable.just(result);
        } else {
            // A failed response clears the reset text and becomes a LoginErrorException carrying
            // the server's description, which stops the chain.
            viewModel.getResetText().set("");
            return Observable.error(new LoginErrorException(result.getDescription()));
        }
    }

    public void setReplaceScreen(boolean replaceScreen) {
        this.replaceScreen = replaceScreen;
    }

    /**
     * Moves on exactly as a finished login would; does nothing when no view is attached.
     */
    public void proceed() {
        if (!hasView()) return;
        navigateAfterLogin();
    }

    @Override
    protected void onEnterScope(MortarScope scope) {
        super.onEnterScope(scope);
    }

    @Override
    protected void onExitScope() {
        super.onExitScope();
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        super.onLoad(savedInstanceState);

        // Captured here because onError, createUserLogin and getPageSize all need a context and
        // have no other way to get one.
        context = getView().getContext();
        alertPopup.takeView(getView().getAlertPopup());
        actionBarOwner.setConfig(
                ActionBarOwner.Config.builder()
                        .setMode(ActionBarOwner.ActionBarMode.DEFAULT_WITHOUT_DRAWER)
                        .setTitle(getView().getContext().getString(2131886365))
                        .build());
        // The view model runs this command to start a login with its current field values.
        viewModel.setCommand(() -> loginFromModel(viewModel));
    }

    @Override
    protected void onSave(Bundle outState) {
        super.onSave(outState);
    }

    @Override
    public void dropView(LoginView view) {
        // The alert popup releases its view before the presenter does.
        alertPopup.dropView(view.getAlertPopup());
        super.dropView(view);
    }

    // Reads the page size from resources once and caches it
    public int getPageSize() {
        // Double-checked read: the second get inside the lock ensures only one thread loads the
        // resource, and later calls skip the lock.
        Object value = pageSizeCache.get();
        if (value == null) {
            synchronized (pageSizeCache) {
                value = pageSizeCache.get();
                if (value == null) {
                    pageSizeCache.set(value = context.getResources().getInteger(2131427362));
                }
            }
        }
        return (Integer) value;
    }
}
