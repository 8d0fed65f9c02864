/*
 * Drives the ranking spinner shown in the action bar. It builds the list of discover links from
 * string resources and stores it in the DiscoverLinkCache; when the RankingPresenter has no links
 * yet, it also hands them over and has it load its results. The spinner is visible only while both
 * the ready flag (links built) and the active flag (set from outside) are true, and every change
 * to either flag re-runs the visibility check. onLoad must run first because it captures the
 * Context that link building reads strings from, and a LocaleChangedEvent rebuilds the links with
 * a locale-wrapped Context.
 */
package jp.solveren.melrotia.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import jp.solveren.melrotia.MelroTiaContextWrapper;
import jp.solveren.melrotia.api.melrotia.MelroTiaApiClient;
import jp.solveren.melrotia.event.LocaleChangedEvent;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.model.api.melrotia.DiscoverLink;
import jp.solveren.melrotia.model.cache.DiscoverLinkCache;
import jp.solveren.melrotia.view.RankingSpinner;
import jp.solveren.melrotia.view.customview.ApiErrorView;

import mortar.ViewPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankingSpinnerPresenter extends ViewPresenter<RankingSpinner> {

    /**
     * These two flags gate visibility: active comes from setActive, and ready becomes true once
     * links exist; the spinner shows only when both hold.
     */
    private boolean active = false;
    private boolean ready = false;

    private MelroTiaApiClient apiClient;
    private ActionBarOwner actionBarOwner;
    private RankingPresenter rankingPresenter;
    private DiscoverLinkCache discoverLinkCache;

    /**
     * Null until onLoad takes it from the view; populateLinks reads every label through it, so
     * link building cannot run before onLoad.
     */
    private Context context;
    private EventBus eventBus;

    public RankingSpinnerPresenter(ActionBarOwner actionBarOwner,
                                   DiscoverLinkCache discoverLinkCache,
                                   MelroTiaApiClient apiClient,
                                   RankingPresenter rankingPresenter,
                                   EventBus eventBus) {
        this.actionBarOwner = actionBarOwner;
        this.discoverLinkCache = discoverLinkCache;
        this.apiClient = apiClient;
        this.rankingPresenter = rankingPresenter;
        this.eventBus = eventBus;
    }

    private void populateLinks() {
        // Clearing the error first lets a retry remove a previous error view, since this method is
        // also registered as the RankingPresenter's retry action.
        rankingPresenter.setErrorType(ApiErrorView.ErrorType.NONE);

        // Entries of the ranking spinner, built from string resources; the first one has an empty link
        List<DiscoverLink> links = Arrays.asList(
                new DiscoverLink("", context.getString(2131886518)),
                new DiscoverLink(context.getString(2131886505), context.getString(2131886504)),
                new DiscoverLink(context.getString(2131886513), context.getString(2131886512)),
                new DiscoverLink(context.getString(2131886515), context.getString(2131886514)),
                new DiscoverLink(context.getString(2131886520), context.getString(2131886519)),
                new DiscoverLink(context.getString(2131886507), context.getString(2131886506)),
                new DiscoverLink(context.getString(2131886509), context.getString(2131886508)),
                new DiscoverLink(context.getString(2131886511), context.getString(2131886510)),
                new DiscoverLink(context.getString(2131886503), context.getString(2131886502)),
                new DiscoverLink(context.getString(2131886517), context.getString(2131886516)));

        discoverLinkCache.set(links);

        // Only the first build is handed to the RankingPresenter. A later rebuild, such as after a
        // locale change, updates the cache but leaves links already set there untouched.
        if (rankingPresenter.getDiscoverLinks() == null) {
            rankingPresenter.setDiscoverLinks(links);
            rankingPresenter.loadResultPresenters();
        }

        setReady(true);
    }

    private void setReady(boolean value) {
        ready = value;
        updateSpinnerVisibility();
    }

    private void updateSpinnerVisibility() {
        // The flags may change while no view is attached; the next onLoad applies them again
        // through setReady.
        if (!hasView()) {
            return;
        }

        if (ready && active) {
            actionBarOwner.clearTitle();
            getView().setVisibility(View.VISIBLE);
            getView().populateItems();
        } else {
            getView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        super.onLoad(savedInstanceState);

        context = getView().getContext();

        // Registered before any build, so a failed load can be retried through populateLinks.
        rankingPresenter.setRetryAction(this::populateLinks);

        // Hides the spinner until the links are known, including when this presenter receives a
        // new view.
        setReady(false);

        if (rankingPresenter.getDiscoverLinks() == null) {
            populateLinks();
        } else {
            setReady(true);
        }

        // Paired with the unregister in dropView, so locale events reach this presenter only while
        // a view is attached.
        eventBus.register(this);
    }

    @Override
    protected void onSave(Bundle outState) {
        super.onSave(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocaleChangedEvent event) {
        // Wrapping the current Context with the new locale makes the rebuilt labels come out in
        // that language.
        context = MelroTiaContextWrapper.wrap(context, event.getLocale());
        populateLinks();
    }

    @Override
    public void dropView(RankingSpinner view) {
        super.dropView(view);
        eventBus.unregister(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void selectRanking(int position) {
        // The spinner position selects the ranking page, with 0 passed as the second argument.
        rankingPresenter.selectPage(position, 0);
    }

    public void setActive(boolean active) {
        this.active = active;
        updateSpinnerVisibility();
    }

    public void selectCategory(int position) {
        rankingPresenter.selectResult(position);
    }
}
