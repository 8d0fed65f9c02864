/*
 * Loads and shows the rows of one ranking tab, with one list per RankingSpan. A caller first sets
 * the link, type, spans and loader. reloadSpan clears the span's list and asks for the user
 * status, and that status triggers loadSpan, which calls the loader and sends rows to showItems or
 * errors to showError on the main thread. The subscriptions map holds a span only while its load
 * runs, so a second request for a busy span is ignored. The stored user status, together with the
 * market presenter's auto-play flag, decides whether trend requests ask for more items.
 */
package jp.solveren.melrotia.presenter;

import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.solveren.melrotia.model.api.gadget.response.SearchResultPage;
import jp.solveren.melrotia.model.api.melrotia.DiscoverLink;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.view.RankingResultView;
import jp.solveren.melrotia.view.RankingResultViewPager;
import jp.solveren.melrotia.view.customview.ApiErrorView;
import jp.solveren.melrotia.viewmodel.MusicsListRowViewModel;

import mortar.MortarScope;
import mortar.ViewPresenter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class RankingResultPresenter extends ViewPresenter<RankingResultViewPager> {

    private MemberUtils memberUtils;
    private IMarketPresenter marketPresenter;
    private List<SearchResultPage.RankingSpan> spans;
    private RankingType rankingType;
    private int pageIndex;
    private DiscoverLink discoverLink;
    /**
     * Supplied by RankingPresenter; it receives this presenter, the span and an options map and
     * returns the rows. Nothing loads while it is null.
     */
    private Func3<RankingResultPresenter, SearchResultPage.RankingSpan, Map<String, String>, Observable<List<MusicsListRowViewModel>>> loader;
    /**
     * A span is present from the loader call until rows or an error arrive, and both handlers
     * remove it.
     */
    private HashMap<SearchResultPage.RankingSpan, Subscription> subscriptions = new HashMap<>();
    /**
     * Set by loadSpan just before hasFullAccess reads it.
     */
    private MemberUtils.UserStatus userStatus;

    public RankingResultPresenter(MemberUtils memberUtils, IMarketPresenter marketPresenter) {
        this.memberUtils = memberUtils;
        this.marketPresenter = marketPresenter;
    }

    private void showItems(SearchResultPage.RankingSpan span, List<MusicsListRowViewModel> rows) {
        if (hasView()) {
            RankingResultView rankingResultView = getView().findResultView(span);
            if (rankingResultView == null) {
                // no view for this span yet, so request a new layout pass
                getView().requestLayout();
            } else {
                rankingResultView.setItems(rows);
            }
        }
        // The entry is removed whether or not a result view showed the rows, so the span can be
        // loaded again later.
        subscriptions.remove(span);
    }

    private void showError(SearchResultPage.RankingSpan span, Throwable throwable) {
        if (hasView()) {
            RankingResultView rankingResultView = getView().findResultView(span);
            if (rankingResultView != null) {
                rankingResultView.setErrorType(ApiErrorView.ErrorType.fromThrowable(throwable));
                rankingResultView.setLoading(false);
            }
        }
        subscriptions.remove(span);
    }

    /**
     * True when auto-play is enabled or the last status passed to loadSpan was PREMIUM.
     */
    private boolean hasFullAccess() {
        return marketPresenter.isAutoPlayEnabled() || this.userStatus == MemberUtils.UserStatus.PREMIUM;
    }

    private void loadSpan(SearchResultPage.RankingSpan span, MemberUtils.UserStatus userStatus) {
        if (loader == null || subscriptions.containsKey(span)) {
            return;
        }

        if (hasView()) {
            RankingResultView resultView = getView().findResultView(span);
            if (resultView != null) {
                resultView.setErrorType(ApiErrorView.ErrorType.NONE);
                resultView.setLoading(true);
            }
        }

        Map<String, String> options = new HashMap<>();
        // Assigned before hasFullAccess runs, since that method reads the field. For example, a
        // TREND tab with a PREMIUM user sends {count=more}, while a RANKING tab always sends an
        // empty map.
        this.userStatus = userStatus;
        if (rankingType == RankingType.TREND && hasFullAccess()) {
            options.put("count", "more");
        }
        // Observed on the main thread because showItems and showError touch views.
        subscriptions.put(span, loader.call(this, span, options)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rows -> showItems(span, rows), throwable -> showError(span, throwable)));
    }

    /**
     * Returns early while the span is loading; otherwise the span's list is emptied before the
     * fresh load starts.
     */
    public void reloadSpan(SearchResultPage.RankingSpan span) {
        if (loader == null || subscriptions.containsKey(span)) {
            return;
        }

        if (hasView()) {
            RankingResultView view = getView().findResultView(span);
            if (view != null) {
                view.clearAdapter();
            }
        }

        refreshUserStatus(span);
    }

    /**
     * The status is fetched on a new thread, and each emitted value calls loadSpan on the main
     * thread; loadSpan's map check drops repeats while a load runs.
     */
    public void refreshUserStatus(SearchResultPage.RankingSpan span) {
        memberUtils.observeUserStatus()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userStatus -> loadSpan(span, userStatus));
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public DiscoverLink getDiscoverLink() {
        return discoverLink;
    }

    public void setDiscoverLink(DiscoverLink discoverLink) {
        this.discoverLink = discoverLink;
    }

    public void setLoader(Func3<RankingResultPresenter, SearchResultPage.RankingSpan, Map<String, String>, Observable<List<MusicsListRowViewModel>>> loader) {
        this.loader = loader;
    }

    public RankingType getRankingType() {
        return rankingType;
    }

    public void setRankingType(RankingType type) {
        this.rankingType = type;
    }

    public List<SearchResultPage.RankingSpan> getSpans() {
        return spans;
    }

    public void setSpans(List<SearchResultPage.RankingSpan> spans) {
        this.spans = spans;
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
    }

    @Override
    protected void onSave(Bundle outState) {
        super.onSave(outState);
    }

    public MemberUtils.UserStatus getUserStatus() {
        return userStatus;
    }

    /**
     * RankingPresenter sets TREND for the link with an empty id and RANKING for every other link.
     */
    public enum RankingType {
        TREND, RANKING
    }

    public boolean isTrend() {
        return rankingType == RankingType.TREND;
    }
}
