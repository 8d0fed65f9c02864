/*
 * Drives the navigation drawer: it builds a menu of fixed destinations plus up to five recently
 * played playlists, shows a user profile header above it, and turns taps on menu rows into Flow
 * screen changes. onLoad restores the enabled and locked flags from the saved Bundle, starts the
 * profile load, builds the menu, pushes the drawer state to the view and registers on the
 * EventBus; dropView unregisters. The profile load reads stored logins, shows a placeholder, then
 * fetches the real profile through TokenUtils. Every profile change goes through setProfile, which
 * rebuilds the whole menu. Playlist, login, locale and member-status events also rebuild the menu
 * so it tracks the database and settings.
 */
package jp.solveren.melrotia.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import flow.Direction;
import flow.Flow;
import flow.History;
import flow.path.Path;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.melrotia.MelroTiaContextWrapper;
import jp.solveren.melrotia.R;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.login.LoginApiClient;
import jp.solveren.melrotia.event.LocaleChangedEvent;
import jp.solveren.melrotia.event.PlaylistChangedEvent;
import jp.solveren.melrotia.event.UserLoginChangedEvent;
import jp.solveren.melrotia.event.UserStatusChangedEvent;
import jp.solveren.melrotia.exception.UserSessionExpiredException;
import jp.solveren.melrotia.model.DrawerMenuItem;
import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.Playlist;
import jp.solveren.melrotia.model.local.PlaylistDao;
import jp.solveren.melrotia.model.api.gadget.response.User;
import jp.solveren.melrotia.model.local.UserLogin;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.model.local.UserProfile;
import jp.solveren.melrotia.screen.HomeScreen;
import jp.solveren.melrotia.screen.PlaylistDetailScreen;
import jp.solveren.melrotia.screen.PlaylistScreen;
import jp.solveren.melrotia.screen.RankingScreen;
import jp.solveren.melrotia.screen.SettingsScreen;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.TokenUtils;
import jp.solveren.melrotia.view.NavigationDrawer;

import mortar.MortarScope;
import mortar.ViewPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * The setters and navigation helpers check hasView() before touching the view, so calls made while
 * no view is attached only update the stored fields, which onLoad applies once a view arrives.
 */
public class NavigationDrawerPresenter extends ViewPresenter<NavigationDrawer> {
    /**
     * Last header passed to setProfile; refreshDrawerMenu hands it to the view on every rebuild,
     * and it can still be null if the menu is built before the first profile result arrives.
     */
    private UserProfile profile;
    /**
     * Wanted drawer state, kept here so it outlives the view: onSave writes both flags to the
     * Bundle, and onLoad restores them and reapplies them through applyDrawerState.
     */
    boolean drawerEnabled = false;
    private boolean drawerLocked = false;

    /**
     * All labels and icons are read through this context, so the LocaleChangedEvent handler
     * replaces it to make later menu and profile texts use the new locale.
     */
    private Context context;
    private DaoSession daoSession;
    private EventBus eventBus;
    private CachedGadgetApiClient gadgetApiClient;
    private Nicosid nicosid;
    private UserLoginDao userLoginDao;
    private MemberUtils memberUtils;
    private LoginApiClient loginApiClient;
    private TokenUtils tokenUtils;

    /**
     * Only stores collaborators; no loading or event registration happens until onLoad.
     */
    public NavigationDrawerPresenter(Context context, DaoSession daoSession,
                                     EventBus eventBus, CachedGadgetApiClient gadgetApiClient, Nicosid nicosid, UserLoginDao userLoginDao,
                                     VideoCache videoCache, MemberUtils memberUtils,
                                     LoginApiClient loginApiClient,
                                     TokenUtils tokenUtils) {
        this.context = context;
        this.daoSession = daoSession;
        this.eventBus = eventBus;
        this.gadgetApiClient = gadgetApiClient;
        this.nicosid = nicosid;
        this.userLoginDao = userLoginDao;
        this.memberUtils = memberUtils;
        this.loginApiClient = loginApiClient;
        this.tokenUtils = tokenUtils;
    }

    /**
     * Replaces the whole Flow history with a single entry, so the back stack is dropped instead of
     * growing with each drawer tap; Flow is looked up from the view, hence the early return
     * without one.
     */
    private void replaceScreen(Path path) {
        if (!hasView()) {
            return;
        }
        History ho = History.single(path);
        Flow.get(getView()).setHistory(ho, Direction.REPLACE);
    }

    /* 設定画面 */
    private void showSettings() {
        if (!hasView()) {
            return;
        }
        Flow flow = Flow.get(getView());
        // Pushes Settings onto the current history only when it is not already the top screen, so
        // repeated taps do not stack duplicate Settings entries.
        if (!(flow.getHistory().top() instanceof SettingsScreen)) {
            flow.set(new SettingsScreen());
        }
    }

    /**
     * item is the not-logged-in header built in loadUserProfile; it is shown directly when no
     * login is stored, and onProfileError reuses it when the session has expired.
     */
    private void onUserLoginsLoaded(UserProfile item, List<UserLogin> userLogins) {
        if (!hasView()) {
            return;
        }

        // ログイン情報がなければ未ログイン用の表示にする
        if (userLogins.isEmpty()) {
            setProfile(item);
            return;
        }

        // ダミー情報を表示しておく
        setProfile(UserProfile.dummyItem(context));

        // ユーザー情報を取得する
        tokenUtils.callWithLogin(this::fetchUserProfile)
                .observeOn(AndroidSchedulers.mainThread())
                .map(user -> new UserProfile(user.getNickname(), user.getThumbnailUrl(), null, null))
                .subscribe(this::onProfileLoaded, throwable -> onProfileError(item, throwable));
    }

    /**
     * Request that TokenUtils.callWithLogin runs for a login: it sends the shared nicosid together
     * with that login's session key as cookie values and asks for the profile of the login's own
     * user id; onUserLoginsLoaded keeps only nickname and thumbnail URL from the result.
     */
    private Observable<User> fetchUserProfile(UserLogin userLogin) {
        return gadgetApiClient.profile(new CookieValues(nicosid, userLogin.createSessionKeyObject()), userLogin.getId());
    }

    private void onProfileLoaded(UserProfile userProfile) {
        /* 成功した場合 */
        setProfile(userProfile);
    }

    /**
     * An expired session falls back to the header passed in, which onUserLoginsLoaded supplies as
     * the not-logged-in one; any other failure shows an error header whose retry action reruns
     * loadUserProfile from the start. Both paths log the throwable.
     */
    private void onProfileError(UserProfile showDummyUserProfile, Throwable throwable) {
        /* ログインセッション切れの場合はログイン情報を隠す */
        if (throwable instanceof UserSessionExpiredException) {
            setProfile(showDummyUserProfile);
        } else {
            setProfile(UserProfile.errorItem(context, this::loadUserProfile));
        }
        Timber.w(throwable, null);
    }

    /**
     * Start of the profile chain, rerun on load, on login and locale changes and on error retry:
     * it builds the not-logged-in header from the current context, reads the stored logins and
     * continues in onUserLoginsLoaded. A failure while reading logins is only logged, so the
     * current header stays.
     */
    private void loadUserProfile() {
        UserProfile item = UserProfile.noLoginItem(context, null);

        UserLogin.userLogins(userLoginDao)
                .subscribe(userLogins -> onUserLoginsLoaded(item, userLogins), throwable -> Timber.w(throwable, null));
    }

    /**
     * Every profile change triggers a full menu rebuild, playlist query included, because the view
     * receives header and menu together through showMenu.
     */
    private void setProfile(UserProfile userProfile) {
        this.profile = userProfile;
        refreshDrawerMenu();
    }

    /**
     * Rebuilds the menu from scratch in this order: Home, Ranking, the playlist header, up to five
     * playlist rows, Settings. It then sends the rows to the view together with the profile and
     * the member status.
     */
    private void refreshDrawerMenu() {
        List<DrawerMenuItem> items = new ArrayList<>();

        QueryBuilder<Playlist> qb = daoSession.getPlaylistDao().queryBuilder();
        // Most recently played first; Id descending breaks ties between playlists with the same
        // LastPlayDate.
        qb.orderDesc(PlaylistDao.Properties.LastPlayDate, PlaylistDao.Properties.Id);
        // The query runs synchronously on the calling thread. Playlists with no music and those
        // where isVelveVia is true are skipped, and the first five that remain are kept in query
        // order. toBlocking().single() just collects them into one list, which may be empty.
        List<Playlist> playlists = Observable.from(qb.list())
                .filter(playlist -> !playlist.getMusicList().isEmpty() && !playlist.isVelveVia())
                .take(5)
                .toList()
                .toBlocking()
                .single();

        Resources r = context.getResources();
        // Home and Ranking each replace the history with their single screen and then close the
        // drawer.
        items.add(new DrawerMenuItem(
                r.getString(R.string.navigation_home),
                ContextCompat.getDrawable(context, R.drawable.ic_home_black_24dp),
                DrawerMenuItem.ItemType.NORMAL,
                false) {
            @Override
            public void onItemClicked() {
                openHome();
                closeDrawer();
            }
        });

        items.add(new DrawerMenuItem(
                r.getString(R.string.navigation_ranking),
                ContextCompat.getDrawable(context, R.drawable.ic_ranking_black_24dp),
                DrawerMenuItem.ItemType.NORMAL,
                false) {
            @Override
            public void onItemClicked() {
                openRanking();
                closeDrawer();
            }
        });

        // マイリスト
        items.add(new DrawerMenuItem(r.getString(R.string.navigation_playlist),
                ContextCompat.getDrawable(context, R.drawable.ic_playlist_black_24dp),
                DrawerMenuItem.ItemType.PLAYLIST,
                playlists.isEmpty()) {
            // Tapping the header opens the playlist list as the only history entry. The
            // playlists.isEmpty() argument above marks the header as the last row of the playlist
            // group when no playlist rows follow it.
            @Override
            public void onItemClicked() {
                replaceScreen(new PlaylistScreen());
                closeDrawer();
            }
        });

        // Each playlist becomes a PLAYLIST_ITEM row. With three playlists, indexes 0, 1 and 2 are
        // compared with size - 1 = 2, so only the third row gets isLast = true.
        for (Playlist playlist : playlists) {
            boolean isLast = playlists.indexOf(playlist) == playlists.size() - 1;
            // A null mylist id gets the plain list icon, any other id the sub-playlist icon,
            // unless the check below swaps it.
            int icon = (playlist.getMylistId() == null)
                    ? R.drawable.ic_list_menu
                    : R.drawable.ic_playlist_sub_black_24dp;
            String title = playlist.getTitle();

            // マイリスIDが0のものはお気に入りとして専用のタイトルとアイコンに差し替え
            if (playlist.getMylistId() != null && playlist.getMylistId() == 0) {
                // The null check comes first so that a null id is never unboxed by the == 0
                // comparison.
                title = context.getString(R.string.navigation_favorite);
                icon = R.drawable.ic_favorite_playlist_black_24dp;
            }

            items.add(new DrawerMenuItem(title,
                    ContextCompat.getDrawable(context, icon),
                    DrawerMenuItem.ItemType.PLAYLIST_ITEM,
                    isLast) {
                @Override
                public void onItemClicked() {
                    // Unlike the other rows, this pushes the detail screen onto the existing
                    // history instead of replacing it, so Back returns to the screen that was open
                    // before.
                    closeDrawer();
                    Flow.get((View) getView())
                            .set(new PlaylistDetailScreen(playlist));
                }
            });
        }

        items.add(new DrawerMenuItem(
                r.getString(R.string.navigation_settings),
                ContextCompat.getDrawable(context, R.drawable.ic_settings_black_24dp),
                DrawerMenuItem.ItemType.NORMAL,
                false) {
            @Override
            public void onItemClicked() {
                showSettings();
                closeDrawer();
            }
        });
        // A null status from MemberUtils is treated as NOTLOGIN, so showMenu is never given a null
        // status.
        MemberUtils.UserStatus status = memberUtils.getUserStatus();
        if (status == null) {
            status = MemberUtils.UserStatus.NOTLOGIN;
        }

        // Without a view the built list is discarded; onLoad rebuilds it once a view is attached.
        if (hasView()) {
            getView().showMenu(profile, items, status);
        }
    }

    /**
     * ホーム画面に切り替える
     */
    private void openHome() {
        if (!hasView()) {
            return;
        }
        History history = History.single(new HomeScreen());
        Flow.get(getView())
                .setHistory(history, Direction.REPLACE);
    }

    /**
     * ランキング画面に切り替える
     */
    private void openRanking() {
        if (!hasView()) {
            return;
        }
        History history = History.single(new RankingScreen());
        Flow.get(getView())
                .setHistory(history, Direction.REPLACE);
    }

    /**
     * Only asks MemberUtils to refresh the member status asynchronously. It does not clear the
     * profile or rebuild the menu itself; those change only through the event handlers below or
     * another refresh.
     */
    public void logout() {
        memberUtils.refreshStatusAsync();
    }

    /**
     * Stores the flag and forwards it when a view is attached; the stored value is what onSave
     * persists and applyDrawerState reapplies.
     */
    public void setDrawerEnabled2(boolean drawerEnabled) {
        this.drawerEnabled = drawerEnabled;
        if (hasView()) {
            getView().setDrawerEnabled(drawerEnabled);
        }
    }

    public void setDrawerLocked(boolean drawerLocked) {
        this.drawerLocked = drawerLocked;
        if (hasView()) {
            getView().setDrawerLocked(this.drawerLocked);
        }
    }

    /**
     * Pushes both stored flags to the current view; onLoad calls it after a new view is taken.
     */
    public void applyDrawerState() {
        setDrawerEnabled2(drawerEnabled);
        setDrawerLocked(drawerLocked);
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
     * When a saved Bundle exists, the flags are restored with false as the default for missing
     * keys, which must match onSave. Without one, the current field values are kept. After that
     * the profile load starts, the menu is built, the drawer state is applied and the presenter
     * registers for events; dropView undoes the registration.
     */
    @Override
    protected void onLoad(Bundle savedInstanceState) {
        super.onLoad(savedInstanceState);

        if (savedInstanceState != null) {
            drawerEnabled = savedInstanceState.getBoolean("drawerEnabled", false);
            drawerLocked = savedInstanceState.getBoolean("drawerLocked", false);
        }
        loadUserProfile();
        refreshDrawerMenu();
        applyDrawerState();
        eventBus.register(this);
    }

    @Override
    protected void onSave(Bundle outState) {
        super.onSave(outState);
        // These keys must match the ones read in onLoad.
        outState.putBoolean("drawerEnabled", drawerEnabled);
        outState.putBoolean("drawerLocked", drawerLocked);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so the synchronous playlist query and the view
     * update run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaylistChangedEvent event) {
        refreshDrawerMenu();
    }

    public void closeDrawer() {
        getView()
                .closeDrawer();
    }

    /**
     * Unregisters before the superclass releases the view, pairing with the register call in
     * onLoad so that events stop arriving once the view is gone.
     */
    @Override
    public void dropView(NavigationDrawer view) {
        eventBus.unregister(this);
        super.dropView(view);
    }

    /**
     * Reloads the header for the new login state. When the event asks for it, local mylists are
     * deleted first and the menu is rebuilt afterwards, so the removed playlists disappear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLoginChangedEvent event) {
        loadUserProfile();
        if (event.isDeleteMylists()) {
            // マイリスをきれいにする
            Playlist.deleteLocalMylists(context, daoSession.getPlaylistDao());
            refreshDrawerMenu();
        }
    }

    /**
     * Wraps the context for the new locale before reloading, so both the profile placeholder texts
     * and the menu labels are read in the new language.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocaleChangedEvent event) {
        context = MelroTiaContextWrapper.wrap(context, event.getLocale());
        loadUserProfile();
        refreshDrawerMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserStatusChangedEvent event) {
        refreshDrawerMenu();
    }
}
