/*
 * Drives the home screen. When the view loads, it sets up the action bar, registers for refresh
 * events and calls the gadget API's hello for the home screen, then tells the view to show the top
 * page or an error. The same load also runs from the refresh action and from a RefreshHomeEvent on
 * the bus, and each run cancels the one before it. Dropping the view unregisters from the bus and
 * cancels any pending call, so no result reaches a view that is gone.
 */
package jp.solveren.melrotia.presenter;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import api.EnvironmentSetting;

import javax.inject.Inject;
import javax.inject.Singleton;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.event.OpenWebEvent;
import jp.solveren.melrotia.event.RefreshHomeEvent;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.util.TokenUtils;
import jp.solveren.melrotia.view.HomeView;

import mortar.ViewPresenter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

import timber.log.Timber;

/**
 * Home screen: the site's smartphone top page in a web view. Links open outside the home
 * screen.
 */
@Singleton
public class HomePresenter extends ViewPresenter<HomeView> {

    private static final String HOME_URL = "https://sp.solveren.jp/";

    private final ActionBarOwner actionBarOwner;
    private final EventBus eventBus;
    private final Nicosid nicosid;
    private final TokenUtils tokenUtils;
    private final CachedGadgetApiClient gadgetApiClient;

    private Subscription loadSubscription;

    @Inject
    public HomePresenter(ActionBarOwner actionBarOwner, EventBus eventBus, Nicosid nicosid,
                         TokenUtils tokenUtils, CachedGadgetApiClient gadgetApiClient) {
        this.actionBarOwner = actionBarOwner;
        this.eventBus = eventBus;
        this.nicosid = nicosid;
        this.tokenUtils = tokenUtils;
        this.gadgetApiClient = gadgetApiClient;
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        super.onLoad(savedInstanceState);
        actionBarOwner.setConfig(ActionBarOwner.Config.builder()
                .setMode(ActionBarOwner.ActionBarMode.DEFAULT_WITH_DRAWER)
                .setTitle(getView().getContext().getString(R.string.navigation_home))
                .build());
        // The singleton presenter may be loaded again for a new view, and EventBus throws on a
        // second registration, so the check comes first.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        load();
    }

    @Override
    public void dropView(HomeView view) {
        eventBus.unregister(this);
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
        super.dropView(view);
    }

    public Action0 getRefreshAction() {
        // A method reference, so a tap runs the same cancel-and-reload path as the event.
        return this::load;
    }

    /**
     * The page is shown once the gadget API answers, so maintenance and forced updates are
     * reported before it. Without an answer the error view offers a retry.
     */
    private void load() {
        // A second load while one is pending cancels the first, so only the latest answer updates
        // the view.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        loadSubscription = gadgetApiClient.hello(tokenUtils.createCookieValuesWithNicosid(nicosid), "home")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hello -> {
                    // hasView covers the case where the view was dropped between the request and
                    // the answer.
                    if (hasView()) getView().showUrl(EnvironmentSetting.route(HOME_URL));
                }, e -> {
                    Timber.w(e, "home");
                    if (hasView()) getView().showError();
                });
    }

    public void openWeb(String url) {
        eventBus.post(new OpenWebEvent(url));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshHomeEvent event) {
        load();
    }
}
