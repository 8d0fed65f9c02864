/*
 * Builds the ranking screen's tabs and the row lists inside them. Once discover links are set,
 * loadResultPresenters turns each link into a RankingResultPresenter. The link id decides that
 * presenter's span list and loader, and the single trend presenter is remembered if there is
 * exactly one. Each loader fetches from an API client and maps the response into
 * MusicsListRowViewModel rows; clicking a row posts a sticky PlayerShowEvent with the whole list
 * and that row's index. The Context comes from the view in onLoad and is needed before presenters
 * can be built, while selectedIndex, errorType and the built presenters outlive any one view and
 * are reapplied in onLoad.
 */
package jp.solveren.melrotia.presenter;

import android.content.Context;
import android.os.Bundle;

import jp.solveren.melrotia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import jp.solveren.melrotia.activity.MainActivity;
import jp.solveren.melrotia.adapter.MusicsListViewAdapter;
import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.melrotia.MelroTiaApiClient;
import jp.solveren.melrotia.event.ActivityOnResumeEvent;
import jp.solveren.melrotia.event.AddToPlaylistEvent;
import jp.solveren.melrotia.event.PlayerShowEvent;
import jp.solveren.melrotia.event.RequestOpenEvnotecAppEvent;
import jp.solveren.melrotia.event.ShareMessageEvent;
import jp.solveren.melrotia.event.ShowDetailEvent;
import jp.solveren.melrotia.event.UserStatusChangedEvent;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.gadget.response.Count;
import jp.solveren.melrotia.model.api.gadget.response.GadgetSearchResult;
import jp.solveren.melrotia.model.api.gadget.response.Hello;
import jp.solveren.melrotia.model.api.gadget.response.SearchResultPage;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.model.api.melrotia.DiscoverLink;
import jp.solveren.melrotia.model.api.melrotia.Trend;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.local.PlayerMusic;
import jp.solveren.melrotia.model.local.PlayerPlaylist;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.service.watchlog.WatchEventLogService;
import jp.solveren.melrotia.util.DateTimeUtils;
import jp.solveren.melrotia.util.ImageUtils;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.NumberUtil;
import jp.solveren.melrotia.util.TokenUtils;
import jp.solveren.melrotia.util.VideoUtils;
import jp.solveren.melrotia.view.RankingView;
import jp.solveren.melrotia.view.customview.ApiErrorView;
import jp.solveren.melrotia.viewmodel.MusicsListRowViewModel;

import mortar.MortarScope;
import mortar.ViewPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action0;

public class RankingPresenter extends ViewPresenter<RankingView> implements SearchResultMenuPresenter {

    private ActionBarOwner actionBarOwner;
    private MelroTiaApiClient melroTiaApiClient;
    private CachedGadgetApiClient gadgetApiClient;
    private VideoCache videoCache;
    private VideoStatusService videoStatusService;
    private Provider<RankingResultPresenter> resultPresenterProvider;
    private EventBus eventBus;
    private MemberUtils memberUtils;
    private AdvertApiClient advertApiClient;

    /**
     * Set from outside before loadResultPresenters runs; onLoad asks the view to load them while
     * this is still null.
     */
    private List<DiscoverLink> discoverLinks;
    /**
     * One presenter per discover link, in the same order, so a tab index indexes both this list
     * and discoverLinks.
     */
    private List<RankingResultPresenter> resultPresenters;

    /**
     * Kept while no view is attached so onLoad can show the same tab again.
     */
    private int selectedIndex = 0;
    /**
     * Stored so refreshView can reapply it to a view attached later.
     */
    private ApiErrorView.ErrorType errorType = ApiErrorView.ErrorType.NONE;
    private boolean loading = false;

    private Context context;
    /**
     * Position of the trend presenter in resultPresenters, or -1 when there is not exactly one;
     * the UserStatusChangedEvent handler compares it with selectedIndex.
     */
    private int currentResultIndex = -1;
    private RankingResultPresenter currentResultPresenter;
    private Action0 retryAction;
    private TokenUtils tokenUtils;
    private Nicosid nicosid;
    /**
     * Package-visible so RankingPresenter_MembersInjector can set it after construction; it stays
     * null until then.
     */
    WatchEventLogService watchEventLogService;

    public RankingPresenter(ActionBarOwner actionBarOwner, MelroTiaApiClient melroTiaApiClient, CachedGadgetApiClient gadgetApiClient,
                            VideoCache videoCache, VideoStatusService videoStatusService, Provider<RankingResultPresenter> resultPresenterProvider,
                            EventBus eventBus, MemberUtils memberUtils, AdvertApiClient advertApiClient, TokenUtils tokenUtils, Nicosid nicosid) {
        this.actionBarOwner = actionBarOwner;
        this.melroTiaApiClient = melroTiaApiClient;
        this.gadgetApiClient = gadgetApiClient;
        this.videoCache = videoCache;
        this.videoStatusService = videoStatusService;
        this.resultPresenterProvider = resultPresenterProvider;
        this.eventBus = eventBus;
        this.memberUtils = memberUtils;
        this.advertApiClient = advertApiClient;
        this.tokenUtils = tokenUtils;
        this.nicosid = nicosid;
    }

    /**
     * Runs only after the hello call in loadTrend has emitted; the options map, which may hold
     * count=more, goes to the trends request and each emitted list is mapped to rows.
     */
    private Observable loadTrends(Map<String, String> options, Hello hello) {
        return melroTiaApiClient.trends(options).map(this::toTrendRows);
    }

    /**
     * Posting sticky lets a subscriber that registers later still receive the latest
     * PlayerShowEvent.
     */
    private void playSearchItem(List<PlayerMusic> playerMusics, int index, MusicsListRowViewModel model) {
        eventBus.postSticky(new PlayerShowEvent(new PlayerPlaylist(playerMusics, index, null)));
    }

    private void playTrendItem(List<PlayerMusic> playerMusics, int index, MusicsListRowViewModel model) {
        eventBus.postSticky(new PlayerShowEvent(new PlayerPlaylist(playerMusics, index, null)));
    }

    /**
     * Maps trends in order into rows plus a parallel PlayerMusic list. Every click lambda captures
     * the same playerMusics list, which is complete by the time any row is clicked, so clicking
     * the third row posts all trends with index 2.
     */
    private List toTrendRows(List<Trend> trends) {
        List<MusicsListRowViewModel> rows = new ArrayList<>();
        List<PlayerMusic> playerMusics = new ArrayList<>();
        for (Trend trend : trends) {
            // indexOf gives the position of the first equal element; the genre slot shows it plus
            // one, so the first trend shows rank "1".
            int trendIndex = trends.indexOf(trend);

            playerMusics.add(PlayerMusic.createFromTrend(context, trend, videoCache));

            MusicsListRowViewModel model = new MusicsListRowViewModel();
            model.setTag(trend.getSmcode());
            model.setTitle(trend.getTitle());
            model.setSubtitle(NumberUtil.formatCount(trend.getTotal()));

            // Only unavailable videos get the default thumbnail here; otherwise the artist slot
            // stays unset unless a cached Video is bound below.
            if (!videoStatusService.isVideoFound(trend.getSmcode())) {
                model.setArtist(ImageUtils.getDefaultThumbnailUri(context));
            }
            model.setGenre(String.valueOf(trendIndex + 1));
            model.setMenuListener(new MusicsListViewAdapter.PopupMenuListener(this, model));
            model.setClickAction(clickModel -> playTrendItem(playerMusics, trendIndex, clickModel));

            // Extra fields come from the cache only; a cache miss leaves just the trend's title,
            // total and rank.
            Video video = videoCache.get(trend.getSmcode());
            if (video != null) {
                VideoUtils.bindMusicRow(context, model, video);
            }
            rows.add(model);
        }
        return rows;
    }

    /**
     * Chooses type, spans and loader from the link id and needs context to be set. An empty id
     * gives a TREND presenter with only the TOTAL span, loaded through loadTrend; an id equal to
     * either of the two string resources gets every ranking span; any other id gets only DAILY.
     */
    private RankingResultPresenter createResultPresenter(DiscoverLink discoverLink) {
        RankingResultPresenter presenter = resultPresenterProvider.get();
        presenter.setDiscoverLink(discoverLink);

        // RANKING is the default and is overwritten only for the empty-id link.
        presenter.setRankingType(RankingResultPresenter.RankingType.RANKING);

        if ("".equals(discoverLink.getId())) {
            presenter.setRankingType(RankingResultPresenter.RankingType.TREND);

            presenter.setSpans(Collections.singletonList(SearchResultPage.RankingSpan.TOTAL));
            presenter.setLoader((p, span, options) -> loadTrend(p, span, options));
        } else if (context.getString(R.string.id_vocalonicon).equals(discoverLink.getId()) ||
                context.getString(R.string.id_otherplatform).equals(discoverLink.getId())) {
            presenter.setSpans(SearchResultPage.RankingSpan.rankingSpans());
            presenter.setLoader((p, span, options) -> loadRanking(p, span, options));
        } else {
            presenter.setSpans(Collections.singletonList(SearchResultPage.RankingSpan.DAILY));
            presenter.setLoader((p, span, options) -> loadRanking(p, span, options));
        }

        return presenter;
    }

    /**
     * Reapplies the stored loading and error state to a newly attached view; without a view the
     * values wait in their fields.
     */
    private void refreshView() {
        if (hasView()) {
            getView().setLoading(loading);
            getView().setErrorType(errorType);
        }
    }

    /**
     * Cookie values are built for each request from the shared Nicosid, and the link id selects
     * which ranking is fetched for the span.
     */
    private Observable<List<MusicsListRowViewModel>> loadRanking(RankingResultPresenter p, SearchResultPage.RankingSpan span, Map<String, String> options) {
        DiscoverLink link = p.getDiscoverLink();
        return gadgetApiClient.ranking(tokenUtils.createCookieValuesWithNicosid(nicosid), span, link.getId())
                .map(this::toSearchRows);
    }

    /**
     * The trends request is chained with flatMap, so it starts only after hello emits; an error
     * from hello skips it and reaches the result presenter's error handler.
     */
    private Observable<List<MusicsListRowViewModel>> loadTrend(RankingResultPresenter p, SearchResultPage.RankingSpan span, Map<String, String> options) {
        return gadgetApiClient.hello(tokenUtils.createCookieValuesWithNicosid(nicosid), "trend")
                .flatMap(h -> loadTrends(options, h));
    }

    /**
     * Builds ranking rows with the rank taken from each item's position. The row setters act as
     * display slots here: subtitle gets the view count, duration the comment count, description
     * the mylist count, genre the 1-based rank and thumbnailUrl the formatted length.
     */
    private List toSearchRows(SearchResultPage page) {
        List<MusicsListRowViewModel> rows = new ArrayList<>();
        List<GadgetSearchResult> items = page.getItems();
        List<PlayerMusic> playerMusics = new ArrayList<>();
        for (GadgetSearchResult resultItem : items) {
            Video gadgetVideo = resultItem.getVideo();
            Count count = resultItem.getCount();
            int searchIndex = items.indexOf(resultItem);

            playerMusics.add(PlayerMusic.createFromVideo(context, gadgetVideo));

            MusicsListRowViewModel model = new MusicsListRowViewModel();
            model.setTag(gadgetVideo.getId());
            model.setVideo(gadgetVideo);
            model.setTitle(gadgetVideo.getTitle());

            model.setSubtitle(NumberUtil.formatCount(count.getViewCount()));
            model.setDuration(NumberUtil.formatCount(count.getCommentCount()));
            model.setDescription(NumberUtil.formatCount(count.getMylistCount()));

            // The real thumbnail URL is used only for found videos; all others get the default
            // image.
            if (videoStatusService.isVideoFound(gadgetVideo.getId())) {
                model.setArtist(gadgetVideo.getThumbnailUrl());
            } else {
                model.setArtist(ImageUtils.getDefaultThumbnailUri(context));
            }
            model.setGenre(String.valueOf(items.indexOf(resultItem) + 1));
            model.setThumbnailUrl(DateTimeUtils.formatElapsed(gadgetVideo.getLengthInSeconds()));

            model.setMenuListener(new MusicsListViewAdapter.PopupMenuListener(this, model));
            model.setClickAction(clickModel -> playSearchItem(playerMusics, searchIndex, clickModel));

            rows.add(model);
        }
        return rows;
    }

    /**
     * The index is stored even with no view so onLoad can replay it; with a view attached, an
     * index outside resultPresenters throws.
     */
    public void selectResult(int i) {
        if (hasView()) {
            getView().setResultPresenter(resultPresenters.get(i));
        }
        selectedIndex = i;
    }

    /**
     * Does nothing without a view. The page index is set before selectResult hands the presenter
     * to the view, and selectResult runs before isTrendSelected so the log label matches the newly
     * selected tab.
     */
    public void selectPage(int i, int pageIndex) {
        if (hasView()) {
            resultPresenters.get(i).setPageIndex(pageIndex);
            selectResult(i);

            if (isTrendSelected()) {
                watchEventLogService.setVideoDetail("rank_trend");
            } else {
                watchEventLogService.setVideoDetail("rank_nicovideoall");
            }
        }
    }

    public List<DiscoverLink> getDiscoverLinks() {
        return discoverLinks;
    }

    public void setDiscoverLinks(List<DiscoverLink> discoverLinks) {
        this.discoverLinks = discoverLinks;
    }

    public Action0 getRetryAction() {
        return retryAction;
    }

    public void setRetryAction(Action0 retryAction) {
        this.retryAction = retryAction;
    }

    /**
     * The error state is cleared even when this returns early for a missing context, and
     * discoverLinks must already be set. Both lists come from in-memory data through synchronous
     * operators, so toBlocking().single() does not wait on any request.
     */
    public void loadResultPresenters() {
        setErrorType(ApiErrorView.ErrorType.NONE);
        if (context == null) {
            return;
        }

        resultPresenters = Observable.from(discoverLinks)
                .map(this::createResultPresenter)
                .toList().toBlocking().single();

        // trend
        currentResultPresenter = Observable.from(resultPresenters)
                .filter(RankingResultPresenter::isTrend)
                .toList()
                .map(trends -> trends.size() == 1 ? trends.get(0) : null)
                .toBlocking().single();

        // indexOf(null) yields -1 when there is not exactly one trend presenter, so the
        // UserStatusChangedEvent check fails for every valid tab index.
        currentResultIndex = resultPresenters.indexOf(currentResultPresenter);

        // The first tab is shown every time the presenters are rebuilt.
        if (hasView()) {
            selectResult(0);
        }
    }

    /**
     * Returns false instead of throwing when presenters are not built yet or the index is out of
     * range.
     */
    public boolean isTrendSelected() {
        return resultPresenters != null && resultPresenters.size() > selectedIndex && selectedIndex >= 0 &&
                resultPresenters.get(selectedIndex).getRankingType() == RankingResultPresenter.RankingType.TREND;
    }

    /**
     * Each of the four menu callbacks only posts one event built from the row's tag, with
     * ShareMessageEvent also taking the title; subscribers elsewhere act on them.
     */
    @Override
    public void onPlay(MusicsListRowViewModel model) {
        eventBus.post(new ShareMessageEvent(model.getTitle(), model.getTag()));
    }

    @Override
    public void onAddToQueue(MusicsListRowViewModel model) {
        eventBus.post(new RequestOpenEvnotecAppEvent(model.getTag(), true));
    }

    @Override
    public void onShowDetail(MusicsListRowViewModel model) {
        eventBus.post(new AddToPlaylistEvent(model.getTag()));
    }

    @Override
    public void onDownload(MusicsListRowViewModel model) {
        eventBus.post(new ShowDetailEvent(model.getTag()));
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

        // Taken first because loadResultPresenters returns early without it and the row mappers
        // and id checks read it.
        context = getView().getContext();
        actionBarOwner.setConfig(ActionBarOwner.Config.builder()
                .setMode(ActionBarOwner.ActionBarMode.RANKING)
                .setTitle(context.getString(R.string.app_name))
                .setShadowHidden(true)
                .build());

        refreshView();

        // There are three cases: with no links the view is asked to load them; with links but no
        // presenters the presenters are built; with both, the saved tab is shown again.
        if (discoverLinks == null) {
            getView().loadDiscoverLinks();
        } else if (resultPresenters == null) {
            loadResultPresenters();
        } else {
            selectResult(selectedIndex);
        }

        // Registered last and unregistered in dropView, so the subscriber methods run only while a
        // view is attached.
        eventBus.register(this);
    }

    @Override
    protected void onSave(Bundle outState) {
        super.onSave(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActivityOnResumeEvent event) {
        // Only resumes of MainActivity trigger the asynchronous member status refresh.
        if (event.getActivity() instanceof MainActivity) {
            memberUtils.refreshStatusAsync();
        }
    }

    @Override
    public void dropView(RankingView view) {
        eventBus.unregister(this);
        super.dropView(view);
    }

    public void setErrorType(ApiErrorView.ErrorType errorType) {
        this.errorType = errorType;
        if (hasView()) {
            getView().setErrorType(errorType);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserStatusChangedEvent event) {
        // Reloads the TOTAL span only while the trend tab is selected, because the user status
        // decides whether trend requests ask for count=more; other tabs are left as they are.
        if (selectedIndex == currentResultIndex) {
            currentResultPresenter.reloadSpan(SearchResultPage.RankingSpan.TOTAL);
        }
    }
}
