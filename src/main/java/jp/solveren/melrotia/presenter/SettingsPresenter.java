/*
 * Drives the settings screen. On load it fills the view with the version text, the cellular-data
 * switch, the cached music size, the login state, the language and the cache-limit choice, and it
 * binds five popup presenters to the view's popups. User actions arrive through the public click
 * handlers and setters. Results go back through popup callbacks, event-bus posts (web pages,
 * screen changes, login changes) and view setters. The cache-size scan and the user-login queries
 * are observed on the main thread before they reach the view. Most string lookups read the context
 * field, so they rely on onLoad having run first.
 */
package jp.solveren.melrotia.presenter;

import android.content.Context;
import android.os.Bundle;

import flow.Flow;

import java.io.File;
import java.util.List;

import jp.solveren.melrotia.MelroTiaContextWrapper;
import jp.solveren.melrotia.R;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.login.LoginApiClient;
import jp.solveren.melrotia.event.LocaleChangedEvent;
import jp.solveren.melrotia.event.OpenWebEvent;
import jp.solveren.melrotia.event.SetScreenEvent;
import jp.solveren.melrotia.event.UserLoginChangedEvent;
import jp.solveren.melrotia.exception.UserSessionExpiredException;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.helper.MusicCacheHelper;
import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.gadget.response.Mylist;
import jp.solveren.melrotia.model.local.UserLogin;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.model.preference.DataPreference;
import jp.solveren.melrotia.popup.data.CacheLimit;
import jp.solveren.melrotia.popup.data.SimpleAlert;
import jp.solveren.melrotia.popup.data.SimpleConfirm;
import jp.solveren.melrotia.screen.ImportMylistScreen;
import jp.solveren.melrotia.screen.LoginScreen;
import jp.solveren.melrotia.service.LocaleService;
import jp.solveren.melrotia.util.AssetsUtils;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.MusicUtils;
import jp.solveren.melrotia.util.NumberUtil;
import jp.solveren.melrotia.util.TokenUtils;
import jp.solveren.melrotia.view.SettingView;

import mortar.MortarScope;
import mortar.PopupPresenter;
import mortar.ViewPresenter;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SettingsPresenter extends ViewPresenter<SettingView> {
    /**
     * Taken from the view in onLoad and replaced by a locale-wrapped copy on LocaleChangedEvent,
     * so every string resolved through it follows the chosen language.
     */
    private Context context;

    private MainPresenter mainPresenter;
    private ActionBarOwner actionBarOwner;
    private EventBus eventBus;
    private UserLoginDao userLoginDao;
    private Nicosid nicosid;
    private CachedGadgetApiClient cachedGadgetApiClient;
    private TokenUtils tokenUtils;
    private MusicCacheHelper musicCacheHelper;
    private LoginApiClient loginApiClient;

    private LocaleService localeService;
    private DataPreference dataPreference;

    /**
     * Confirms logout. On yes, it loads every stored user login, deletes them all in one
     * transaction, announces the change on the bus and tells the view that no login user remains.
     */
    private PopupPresenter<SimpleConfirm, Boolean> logoutConfirmPopup = new PopupPresenter<SimpleConfirm, Boolean>() {
        @Override
        protected void onPopupResult(Boolean confirm) {
            if (confirm) {
                UserLogin.userLogins(userLoginDao)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::deleteUserLogins);
            }
        }

        private void deleteUserLogins(List<UserLogin> userLogins) {
            userLoginDao.deleteInTx(userLogins);
            // The event is posted whether or not a view is attached; only the view update below
            // needs one.
            eventBus.post(new UserLoginChangedEvent(true));
            if (SettingsPresenter.this.hasView()) {
                SettingsPresenter.this.getView().setHasLoginUser(false);
            }
        }
    };

    /**
     * Shown when the mylist import finds no stored login; a yes opens the login screen.
     */
    private PopupPresenter<SimpleConfirm, Boolean> loginConfirmPopup = new PopupPresenter<SimpleConfirm, Boolean>() {
        @Override
        protected void onPopupResult(Boolean confirm) {
            if (confirm) {
                showLoginScreen();
            }
        }
    };

    /**
     * Only displays error messages; its result is ignored.
     */
    private PopupPresenter<SimpleAlert, Void> alertPopup = new PopupPresenter<SimpleAlert, Void>() {
        @Override
        protected void onPopupResult(Void aVoid) {

        }
    };

    /**
     * Receives the index of the chosen size option; -1 means nothing was picked, so the current
     * limit stays as it is.
     */
    private PopupPresenter<CacheLimit, Integer> cacheLimitPopup = new PopupPresenter<CacheLimit, Integer>() {
        @Override
        protected void onPopupResult(Integer index) {
            if (index != -1) {
                onCacheLimitSelected(index);
            }
        }
    };

    /**
     * Shown when the chosen limit is below the current cache size. On yes, it trims the cache
     * against the new sizeLimit and then stores and displays that limit.
     */
    private PopupPresenter<SimpleConfirm, Boolean> exceedCacheLimitPopup = new PopupPresenter<SimpleConfirm, Boolean>() {

        @Override
        protected void onPopupResult(Boolean confirm) {
            if (confirm) {
                musicCacheHelper.trimCacheInTransaction(musicCacheHelper.sizeLimit, 0L);
                refreshCacheLimitView();
            }
        }
    };

    /**
     * Only stores collaborators; no view exists yet, so context stays null until onLoad.
     */
    public SettingsPresenter(ActionBarOwner actionBarOwner,
                             DataPreference dataPreference,
                             EventBus eventBus,
                             LocaleService localeService,
                             MainPresenter mainPresenter,
                             Nicosid nicosid,
                             UserLoginDao userLoginDao,
                             CachedGadgetApiClient cachedGadgetApiClient,
                             MusicCacheHelper musicCacheHelper,
                             LoginApiClient loginApiClient,
                             MemberUtils memberUtils,
                             TokenUtils tokenUtils) {
        this.actionBarOwner = actionBarOwner;
        this.dataPreference = dataPreference;
        this.eventBus = eventBus;
        this.localeService = localeService;
        this.mainPresenter = mainPresenter;
        this.nicosid = nicosid;
        this.userLoginDao = userLoginDao;
        this.cachedGadgetApiClient = cachedGadgetApiClient;
        this.musicCacheHelper = musicCacheHelper;
        this.loginApiClient = loginApiClient;
        this.tokenUtils = tokenUtils;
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
        // Must come before updateActionBar and showVersionInfo, which both resolve strings through
        // context.
        context = getView().getContext();
        updateActionBar();
        showVersionInfo();

        getView().setUseCellularSwitchChecked(dataPreference.useCellularData());

        // The directory walk runs on the io scheduler because sizeOfDirectory visits every file; a
        // missing directory counts as 0 bytes.
        Observable.create((Subscriber<? super Long> s) -> emitCacheSize(s))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCacheSize);

        // Tells the view whether at least one login is stored.
        UserLogin.userLogins(userLoginDao)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateHasLoginUser);

        // Binds each popup presenter to its matching popup view so that later show() calls have a
        // view to display in.
        logoutConfirmPopup.takeView(getView().getLogoutConfirmPopup());
        loginConfirmPopup.takeView(getView().getLoginConfirmPopup());
        alertPopup.takeView(getView().getAlertPopup());
        cacheLimitPopup.takeView(getView().getCacheLimitPopup());
        exceedCacheLimitPopup.takeView(getView().getExceedCacheLimitPopup());

        getView().setSelectedLanguageIndex(localeService.getLanguageIndex());
        // Selects the spinner entry by the formatted text of the stored limit.
        getView().setSelectedValueToCacheLimitSpinner(musicCacheHelper.formatSize(context,
                dataPreference.cacheLimit()));

        // Registered after the view is set up and unregistered in dropView, so locale events are
        // handled only while a view is loaded.
        eventBus.register(this);
    }

    @Override
    protected void onSave(Bundle outState) {
        super.onSave(outState);
    }

    /**
     * Re-wraps context with the new locale and then rebuilds the action bar title, which happens
     * even without a view. Version text and labels are refreshed only while a view is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocaleChangedEvent event) {
        context = MelroTiaContextWrapper.wrap(context, event.getLocale());

        updateActionBar();
        if (hasView()) {
            showVersionInfo();
            // texts follow the new language
            getView().populateLabels();
        }
    }

    /**
     * Unregisters from the bus before detaching popups and the view, so no locale event lands on a
     * dropped view.
     */
    @Override
    public void dropView(SettingView view) {
        eventBus.unregister(this);
        alertPopup.dropView(view.getAlertPopup());
        logoutConfirmPopup.dropView(view.getLogoutConfirmPopup());
        cacheLimitPopup.dropView(view.getCacheLimitPopup());
        exceedCacheLimitPopup.dropView(view.getExceedCacheLimitPopup());
        super.dropView(view);
    }

    public void onLogoutClicked() {
        SimpleConfirm popupData = new SimpleConfirm(
                context.getString(R.string.popup_title_logout),
                context.getString(R.string.popup_message_logout));
        logoutConfirmPopup.show(popupData);
    }

    public void onTermsClicked() {
        eventBus.post(new OpenWebEvent("https://server2.player.example/static/terms_of_service_android.html",
                context.getString(R.string.toolbar_title_terms),
                null));
    }

    public void onQaClicked() {
        eventBus.post(new OpenWebEvent("https://qa.videosite.example/?site_domain=player",
                context.getString(R.string.toolbar_title_qa),
                null));
    }

    /**
     * Reads both license pages from assets, inlines the private page at the placeholder token, and
     * posts the combined HTML with a null URL.
     */
    public void onLicensesClicked() {
        if (hasView()) {
            String licensesSource = AssetsUtils.readAssetFile(getView().getContext(), "licenses.html");
            String privateLicensesSource = AssetsUtils.readAssetFile(getView().getContext(), "private_licenses.html");
            eventBus.post(new OpenWebEvent(null,
                    context.getString(R.string.toolbar_title_licenses),
                    licensesSource.replace("<$PRIVATE_LICENSES$>", privateLicensesSource)));
        }
    }

    public void onSpSiteClicked() {
        eventBus.post(new OpenWebEvent("https://sp.videosite.example/?cpwebto=player_android"));
    }

    /**
     * Position of the current limit within the helper's size options.
     */
    public int getCacheLimitIndex() {
        return musicCacheHelper.findLimitIndex(musicCacheHelper.getSizeOptions());
    }

    /**
     * Changes the locale only when the index differs from the current one, so picking the same
     * language again does nothing.
     */
    public void setLanguageIndex(int index) {
        if (index != localeService.getLanguageIndex()) {
            localeService.setLocaleByIndex(index);
        }
    }

    public void setUseCellularData(boolean useCellularData) {
        dataPreference.useCellularData(useCellularData);
    }

    /**
     * Builds the popup from the formatted size options with the current limit preselected; the
     * chosen index comes back through cacheLimitPopup.
     */
    public void showCacheLimitPopup() {
        Float[] sizeOptions = musicCacheHelper.getSizeOptions();
        CacheLimit popupData = new CacheLimit(musicCacheHelper.formatSizes(context, sizeOptions),
                musicCacheHelper.findLimitIndex(sizeOptions));
        cacheLimitPopup.show(popupData);
    }

    /**
     * Entry point for the mylist import. With no stored login it offers to log in; otherwise it
     * fetches mylists for the first login. A failure while loading logins is only logged.
     */
    public void loadUserLogins() {
        UserLogin.userLogins(userLoginDao)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserLoginsLoaded, err -> Timber.w(err, null));
    }

    public void showLoginScreen() {
        if (hasView()) {
            Flow.get(getView()).set(new LoginScreen());
        }
    }

    //region private methods
    private Observable fetchMylists(UserLogin userLogin) {
        // Requests the user's mylists, sending cookie values built from nicosid and the login's
        // session key object.
        return cachedGadgetApiClient.mylists(new CookieValues(nicosid, userLogin.createSessionKeyObject()), userLogin.getId());
    }

    /**
     * Hides the progress indicator shown in onUserLoginsLoaded and moves forward to the import
     * screen.
     */
    private void showImportMylistScreen(UserLogin userLogin, List<Mylist> mylists) {
        mainPresenter.hideLoadingProgress();
        ImportMylistScreen screen = new ImportMylistScreen(userLogin, mylists, false, false);
        eventBus.post(new SetScreenEvent(screen, SetScreenEvent.Mode.GOTO));
    }

    /**
     * Hides progress in every case. A UserSessionExpiredException shows no alert; any other error
     * shows the generic network-error popup.
     */
    private void showErrorAlert(Throwable err) {
        mainPresenter.hideLoadingProgress();
        if (!(err instanceof UserSessionExpiredException)) {
            SimpleAlert popupData = new SimpleAlert(
                    context.getString(R.string.ptr_message_error),
                    context.getString(R.string.prompt_message_network_error));
            alertPopup.show(popupData);
        }
    }

    /**
     * Emits exactly one value, the data directory's total size in bytes (or 0 when the directory
     * does not exist), then completes.
     */
    private void emitCacheSize(Subscriber<? super Long> subscriber) {
        File dataDir = MusicUtils.getDataDir(context);

        subscriber.onNext(dataDir.exists() ? FileUtils.sizeOfDirectory(dataDir) : 0L);
        subscriber.onCompleted();
    }

    private void showCacheSize(long size) {
        // The size arrives asynchronously, so the view may already be gone.
        if (hasView()) {
            getView().setCacheSizeString(NumberUtil.formatFileSize(size));
        }
    }

    private void updateHasLoginUser(List<UserLogin> userLogins) {
        if (hasView()) {
            getView().setHasLoginUser(!userLogins.isEmpty());
        }
    }

    private void onUserLoginsLoaded(List<UserLogin> userLogins) {
        if (userLogins.isEmpty()) {
            SimpleConfirm popupData = new SimpleConfirm(context.getString(R.string.ptr_title_import_mylists_no_user),
                    context.getString(R.string.ptr_message_import_mylists_no_user));
            loginConfirmPopup.show(popupData);
        } else {
            // Progress is shown before the request and hidden in both the success handler and the
            // error handler.
            mainPresenter.showLoadingProgress(false);
            // Only the first stored login is passed to the import screen.
            UserLogin userLogin = userLogins.get(0);

            // callWithLogin supplies the login that fetchMylists uses. The response is flattened
            // into single mylists, default lists are dropped, and the rest are gathered back into
            // one list. Example: A (default), B and C give [B, C].
            tokenUtils.callWithLogin(login -> fetchMylists(login))
                    .flatMap(Observable::from)
                    .filter(Mylist::isNotDefault)
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mylists -> showImportMylistScreen(userLogin, mylists),
                            err -> showErrorAlert(err));
        }
    }

    /**
     * Displays and persists musicCacheHelper.sizeLimit, then shows the music directory size, which
     * reflects any trim that just ran. Requires a loaded view.
     */
    private void refreshCacheLimitView() {
        getView().setSelectedValueToCacheLimitSpinner(musicCacheHelper.formatSize(context,
                musicCacheHelper.sizeLimit));
        dataPreference.cacheLimit(musicCacheHelper.sizeLimit);
        getView().setCacheSizeString(NumberUtil.formatFileSize((long) musicCacheHelper.getMusicDirSize()));
    }

    /**
     * Stores the chosen option in the helper first. A null option skips the size check and is
     * saved directly. Otherwise, the current cache size is compared with toBytes of the option: if
     * the cache holds more, the exceed confirmation appears and the limit is persisted only after
     * yes.
     */
    private void onCacheLimitSelected(Integer index) {
        musicCacheHelper.sizeLimit = musicCacheHelper.getSizeOptions()[index];

        if (musicCacheHelper.sizeLimit == null) {
            refreshCacheLimitView();
        } else {
            float sizeLimitInBytes = musicCacheHelper.toBytes(musicCacheHelper.sizeLimit.floatValue());

            // getCacheSize walks the data directory on the calling thread.
            if (getCacheSize() > sizeLimitInBytes) {
                showExceedCacheLimitConfirm();
            } else {
                refreshCacheLimitView();
            }
        }
    }

    private void showExceedCacheLimitConfirm() {
        SimpleConfirm popupData = new SimpleConfirm(
                context.getString(R.string.popup_title_exceed_cache_limit),
                context.getString(R.string.popup_message_exceed_cache_limit),
                R.string.popup_button_text_yes,
                R.string.popup_button_text_no);
        exceedCacheLimitPopup.show(popupData);
    }

    /**
     * The title is resolved through context, so calling this after a locale change picks up the
     * new language.
     */
    private void updateActionBar() {
        actionBarOwner.setConfig(ActionBarOwner.Config.builder()
                .setMode(ActionBarOwner.ActionBarMode.SETTINGS)
                .setTitle(context.getString(R.string.toolbar_title_home))
                .build());
    }

    /**
     * Inserts the version number into the localized template; skipped when no view is attached.
     */
    private void showVersionInfo() {
        if (hasView()) {
            getView().setVersionInfoString(String.format(context.getString(R.string.description_application_version),
                    "2.95.0"));
        }
    }

    /**
     * Same measurement as emitCacheSize, but synchronous and returned as a float for the
     * comparison with the limit in bytes.
     */
    private float getCacheSize() {
        File dataDir = MusicUtils.getDataDir(context);
        return Long.valueOf(dataDir.exists() ? FileUtils.sizeOfDirectory(dataDir) : 0L).floatValue();
    }
    //endregion
}
