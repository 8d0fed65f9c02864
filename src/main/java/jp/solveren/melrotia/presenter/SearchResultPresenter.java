/*
 * Drives a paged video search screen: it sends the condition to the search API by tag or keyword,
 * appends each returned page to an accumulated video list and turns the videos into rows for the
 * attached view. A pager holds the condition and paging position, and setCondition or resetSearch
 * must create it before any load, since searchPage reads it. One loading flag keeps first-page and
 * next-page requests from overlapping, and results come back on the main thread. Tapping a row
 * fetches recommendations and posts a sticky player event with the playlist. The sort menu
 * rewrites the condition, saves it and restarts the search.
 */
package jp.solveren.melrotia.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import com.birbit.android.jobqueue.JobManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.adapter.MusicsListViewAdapter;
import jp.solveren.melrotia.api.nicobus.NicoBusApiClient;
import jp.solveren.melrotia.api.recommend.RecommendApiClient;
import jp.solveren.melrotia.event.AddToPlaylistEvent;
import jp.solveren.melrotia.event.ApiStatus;
import jp.solveren.melrotia.event.PlayerShowEvent;
import jp.solveren.melrotia.event.RequestOpenEvnotecAppEvent;
import jp.solveren.melrotia.event.ShareMessageEvent;
import jp.solveren.melrotia.event.ShowDetailEvent;
import jp.solveren.melrotia.exception.ApiStatusException;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.job.VideoFetchJob;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.model.api.nicobus.request.SearchCondition;
import jp.solveren.melrotia.model.api.nicobus.request.SearchRequestPager;
import jp.solveren.melrotia.model.api.nicobus.response.SearchResultPage;
import jp.solveren.melrotia.model.api.recommend.response.Recommend;
import jp.solveren.melrotia.model.api.recommend.response.RecommendItem;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.local.PlayerMusic;
import jp.solveren.melrotia.model.local.PlayerPlaylist;
import jp.solveren.melrotia.model.local.RecommendInfo;
import jp.solveren.melrotia.model.preference.SearchConditionPreference;
import jp.solveren.melrotia.popup.data.LoadingProgress;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.util.DateTimeUtils;
import jp.solveren.melrotia.util.ImageUtils;
import jp.solveren.melrotia.util.NumberUtil;
import jp.solveren.melrotia.view.SearchResultView;
import jp.solveren.melrotia.view.customview.ApiErrorView;
import jp.solveren.melrotia.viewmodel.MusicsListRowViewModel;

import mortar.PopupPresenter;
import mortar.ViewPresenter;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Mortar presenter for the search result view; it outlives view attach and detach, so the loaded
 * videos and pager survive and onLoad redraws them into a fresh adapter.
 */
public class SearchResultPresenter extends ViewPresenter<SearchResultView> implements SearchResultMenuPresenter {

    /**
     * Thread pool that search requests are subscribed on; results are then moved to the Android
     * main thread.
     */
    private Scheduler scheduler = Schedulers.io();

    /**
     * Set while a page request is in flight; both load methods return early while it is true, so a
     * second scroll or tap cannot start an overlapping request.
     */
    private boolean loading;

    /**
     * Kept so resetSearch can unsubscribe a running request before it can append stale results to
     * the new search.
     */
    private Subscription searchSubscription;

    private EventBus eventBus;
    private Gson gson;
    private VideoCache videoCache;
    private VideoStatusService videoStatusService;
    private ActionBarOwner actionBarOwner;
    private SearchConditionPreference searchConditionPreference;
    private NicoBusApiClient nicoBusApiClient;
    private RecommendApiClient recommendApiClient;
    private JobManager jobManager;

    /**
     * Null after clearResults until setCondition or resetSearch creates a new one for the current
     * condition.
     */
    private SearchRequestPager pager;

    /**
     * Every video loaded so far across pages, in arrival order; loadFirstPage treats a non-empty
     * list as already loaded and skips fetching.
     */
    private List<Video> videos = new ArrayList<>();

    /**
     * Taken from the view in onLoad and needed by toRows and the playlist builders, so rows built
     * before the first onLoad get a null context.
     */
    private Context context;

    /**
     * Last condition from setCondition; the sort menu changes its sort and order in place.
     */
    private SearchCondition condition;

    /**
     * Loading popup shown over the list; it returns no result, so onPopupResult does nothing.
     */
    private PopupPresenter<LoadingProgress, Void> loadingPopup = new PopupPresenter<LoadingProgress, Void>() {
        @Override
        protected void onPopupResult(Void data) {}
    };

    public SearchResultPresenter(
            EventBus eventBus,
            VideoCache videoCache,
            VideoStatusService videoStatusService,
            ActionBarOwner actionBarOwner,
            NicoBusApiClient nicoBusApiClient,
            Gson gson,
            SearchConditionPreference searchConditionPreference,
            RecommendApiClient recommendApiClient,
            JobManager jobManager) {
        this.eventBus = eventBus;
        this.videoCache = videoCache;
        this.videoStatusService = videoStatusService;
        this.actionBarOwner = actionBarOwner;
        this.nicoBusApiClient = nicoBusApiClient;
        this.gson = gson;
        this.searchConditionPreference = searchConditionPreference;
        this.recommendApiClient = recommendApiClient;
        this.jobManager = jobManager;
    }

    /**
     * Updates the pager with the total and the next position, adds the page's videos to the
     * accumulated list and returns rows for just this page; it runs in searchPage before the
     * switch to the main thread.
     */
    private List appendPage(SearchRequestPager pager, SearchResultPage page) {
        pager.setTotal(page.getTotal());
        pager.setLoaded(page.getItems().size(), page.getNext());
        videos.addAll(page.getItems());
        return toRows(page.getItems());
    }

    /**
     * For an HTTP error, parses the error body as a search page so the maintenance and
     * parameter-error flags can still be checked downstream; if the body can't be read or parsed,
     * the original error is passed on unchanged.
     */
    private Observable<SearchResultPage> recoverHttpError(Throwable error) {
        if (error instanceof HttpException) {
            try {
                String errorBody = ((HttpException) error).response().errorBody().string();
                return Observable.just(gson.fromJson(errorBody, SearchResultPage.class));
            } catch (Exception jsonParseException) {
                return Observable.error(error);
            }
        }
        return Observable.error(error);
    }

    /**
     * Replaces the whole adapter with the first page, then clears loading, which also dismisses
     * the popup, and hides any error view.
     */
    private void showFirstPage(List items) {
        if (hasView()) {
            getView()
                    .createAdapter(
                            items,
                            pager.getTotal(),
                            pager.getLoaded(),
                            pager.hasNext());
        }
        setLoading(false);
        showError(ApiErrorView.ErrorType.NONE);
    }

    /**
     * The error is logged, the popup closes, and the error view shows the type mapped from the
     * throwable.
     */
    private void onFirstPageError(Throwable error) {
        Timber.w(error, null);
        setLoading(false);
        showError(ApiErrorView.ErrorType.fromThrowable(error));
    }

    /**
     * Appends to the existing adapter instead of recreating it; no popup was opened for a next
     * page, so only the flag is cleared.
     */
    private void showNextPage(List items) {
        if (hasView()) {
            getView()
                    .updateItems(
                            items,
                            pager.getTotal(),
                            pager.getLoaded(),
                            pager.hasNext());
        }

        showError(ApiErrorView.ErrorType.NONE);
        loading = false;
    }

    private void onNextPageError(Throwable error) {
        loading = false;
        showError(ApiErrorView.ErrorType.fromThrowable(error));
    }

    /**
     * Puts the tapped video first and gives it and every recommended item the same RecommendInfo;
     * each recommended item also queues a background fetch job, so with three recommended items
     * the playlist holds four entries and three jobs are queued.
     */
    private List buildRecommendPlaylist(Video video, Recommend recommend) {
        PlayerMusic firstItem = PlayerMusic.createFromVideo(context, video);
        RecommendInfo recommendInfo = new RecommendInfo(video.getId(), recommend.getData().getRecipe().getId(), recommend.getData().getRecommendId());
        firstItem.setRecommendInfo(recommendInfo);

        List playlist = new ArrayList<>(Collections.singletonList(firstItem));
        for (RecommendItem item : recommend.getData().getItems()) {
            playlist.add(PlayerMusic.createFromRecommendItem(context, item, recommendInfo, videoCache));
            jobManager.addJobInBackground(new VideoFetchJob(item.getId()));
        }
        return playlist;
    }

    /**
     * Used when the recommendation request fails: the playlist holds only the tapped video,
     * without recommendation info, and the error is dropped.
     */
    private List fallbackToVideoPlaylist(Video video, Throwable throwable) {
        PlayerMusic firstItem = PlayerMusic.createFromVideo(context, video);
        return new ArrayList<>(Collections.singletonList(firstItem));
    }

    /**
     * Posted sticky so a player that subscribes after the post still receives it; playback starts
     * at index 0, the tapped video.
     */
    private void playPlaylist(List playlist) {
        hideLoadingPopup();
        eventBus.postSticky(new PlayerShowEvent(new PlayerPlaylist(playlist, 0, null)));
    }

    private void showError(ApiErrorView.ErrorType errorType) {
        if (hasView()) {
            getView().setErrorType(errorType);
        }
    }

    /**
     * Only the first-page path goes through here; loadNextPage sets the field directly so that no
     * popup appears while more results are appended.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) showLoadingPopup();
        else hideLoadingPopup();
    }

    private void showLoadingPopup() {
        loadingPopup.show(new LoadingProgress(false));
    }

    private void hideLoadingPopup() {
        loadingPopup.dismiss();
    }

    /**
     * Builds one page request from the pager's next condition. A maintenance or parameter-error
     * response, including one recovered from an HTTP error body, becomes an ApiStatusException so
     * the subscriber's error handler shows it. Otherwise the page is appended and mapped to rows.
     * The request runs only once subscribed.
     */
    private Observable<List<MusicsListRowViewModel>> searchPage(SearchRequestPager pager) {
        SearchCondition searchCondition = pager.getNextCondition();
        Timber.d("SeachCondition = %s", searchCondition);
        return (searchCondition.isSearchByTag() ?
                nicoBusApiClient.searchByTag(
                        searchCondition.getTag(),
                        searchCondition.getPage(),
                        searchCondition.getPageSize(),
                        searchCondition.getSortBy(),
                        searchCondition.getOrder()) :
                nicoBusApiClient.searchByKeyword(
                        searchCondition.getKeyword(),
                        searchCondition.getPage(),
                        searchCondition.getPageSize(),
                        searchCondition.getSortBy(),
                        searchCondition.getOrder())
        )
                .onErrorResumeNext(throwable -> recoverHttpError(throwable))
                .flatMap(
                        response -> {
                            if (response.isInMaintenance()) {
                                return Observable.error(new ApiStatusException(new ApiStatus(false, true)));
                            } else if (response.isParameterError()) {
                                return Observable.error(new ApiStatusException(new ApiStatus(false, false, false)));
                            } else {
                                return Observable.just(response);
                            }
                        }
                )
                .map(response -> appendPage(pager, response))
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Maps the current sort and order to the matching sort submenu item id, so that item can be
     * shown as checked; a sort type with no case here gives -1.
     */
    private int sortMenuId(SearchCondition.SortType sortBy, SearchCondition.OrderType order) {
        switch (sortBy) {
            case REGISTER_DATE:
                return order == SearchCondition.OrderType.ASC ?
                        R.id.action_sort_registered_date_asc :
                        R.id.action_sort_registered_date_desc;
            case PLAY_COUNT:
                return order == SearchCondition.OrderType.ASC ?
                        R.id.action_sort_views_asc :
                        R.id.action_sort_views_desc;
            case MYLIST_COUNT:
                return order == SearchCondition.OrderType.ASC ?
                        R.id.action_sort_mylists_asc :
                        R.id.action_sort_mylists_desc;
            case PLAY_TIME:
                return order == SearchCondition.OrderType.ASC ?
                        R.id.action_sort_time_asc :
                        R.id.action_sort_time_desc;
            case LAST_COMMENT_DATE:
                return order == SearchCondition.OrderType.ASC ?
                        R.id.action_sort_last_comment_date_asc :
                        R.id.action_sort_last_comment_date_desc;
            case COMMENT_COUNT:
                return order == SearchCondition.OrderType.ASC ?
                        R.id.action_sort_comments_asc :
                        R.id.action_sort_comments_desc;
        }
        return -1;
    }

    /**
     * Shows the popup until playPlaylist hides it; a failed recommendation still ends in playback
     * of the tapped video alone, so the popup is dismissed on both paths.
     */
    private void showRecommend(Video video, MusicsListRowViewModel row) {
        showLoadingPopup();

        recommendApiClient
                .recommend(video.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .map(recommend -> buildRecommendPlaylist(video, recommend))
                .onErrorReturn(throwable -> fallbackToVideoPlaylist(video, throwable))
                .subscribe(this::playPlaylist);
    }

    /**
     * Skips fetching while a request runs or once any video is loaded, so repeated calls after the
     * view reattaches do not reload or duplicate the first page.
     */
    public void loadFirstPage() {
        if (loading)
            return;
        if (videos.size() > 0)
            return;
        setLoading(true);
        showError(ApiErrorView.ErrorType.NONE);
        searchSubscription = searchPage(pager)
                .subscribe(
                        this::showFirstPage,
                        this::onFirstPageError);
    }

    /**
     * Does not check pager.hasNext; callers decide when another page is wanted.
     */
    public void loadNextPage() {
        if (loading)
            return;

        loading = true;
        showError(ApiErrorView.ErrorType.NONE);

        searchSubscription = searchPage(pager)
                .subscribe(
                        this::showNextPage,
                        this::onNextPageError);
    }

    /**
     * Cancels any running request, clears the loading state and results, and starts a new pager at
     * the given condition; sort and order are saved to preferences so the next onLoad restores
     * them.
     */
    public void resetSearch(SearchCondition condition) {
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
            searchSubscription = null;
        }
        setLoading(false);
        clearResults();
        pager = new SearchRequestPager(condition);
        searchConditionPreference.sortTypeValue(condition.getSortBy());
        searchConditionPreference.orderTypeValue(condition.getOrder());
    }

    /**
     * Keeps the loaded results when the new condition differs from the current pager's condition
     * only in page number; any other change clears them and starts a new pager. The action bar
     * title is the tag or the keyword, whichever the condition searches by.
     */
    public void setCondition(SearchCondition condition) {
        this.condition = condition;
        if (pager == null || !pager.getCondition().withPage(0L).equals(condition.withPage(0L))) {
            clearResults();
            pager = new SearchRequestPager(condition);
        }
        String title = condition.isSearchByTag() ?
                condition.getTag() :
                condition.getKeyword();

        actionBarOwner.setConfig(
                ActionBarOwner.Config.builder()
                        .setMode(ActionBarOwner.ActionBarMode.SEARCH_RESULT)
                        .setTitle(title)
                        .build());
    }

    /**
     * Videos list items callbacks
     */
    @Override
    public void onPlay(MusicsListRowViewModel row) {
        eventBus.post(new ShareMessageEvent(row.getTitle(), row.getTag()));
    }

    @Override
    public void onAddToQueue(MusicsListRowViewModel row) {
        eventBus.post(new RequestOpenEvnotecAppEvent(row.getTag(), true));
    }

    @Override
    public void onShowDetail(MusicsListRowViewModel row) {
        eventBus.post(new AddToPlaylistEvent(row.getTag()));
    }

    @Override
    public void onDownload(MusicsListRowViewModel row) {
        eventBus.post(new ShowDetailEvent(row.getTag()));
    }

    /**
     * Rebuilds the adapter from the retained videos, showing zero counts and no further pages when
     * there is no pager, then overwrites the condition's sort and order with the saved preference
     * values.
     */
    @Override
    protected void onLoad(Bundle savedInstanceState) {
        super.onLoad(savedInstanceState);
        this.context = getView().getContext();

        loadingPopup.takeView(getView().getLoadingProgressPopup());

        getView().createAdapter(
                toRows(videos),
                pager != null ? pager.getTotal() : 0L,
                pager != null ? pager.getLoaded() : 0L,
                pager != null && pager.hasNext());

        if (this.condition != null) {
            SearchCondition.SortType sortBy = SearchCondition.SortType.sortTypeValueOf(searchConditionPreference.sortTypeValue());
            SearchCondition.OrderType order = SearchCondition.OrderType.orderTypeValueOf(searchConditionPreference.orderTypeValue());
            condition.setSortByAndOrder(sortBy, order);
        }
    }

    @Override
    protected void onSave(Bundle outState) {
        super.onSave(outState);
    }

    /**
     * Replaces the list rather than clearing it, and gives the view an empty adapter with zero
     * counts that reports more items as still available.
     */
    public void clearResults() {
        pager = null;
        videos = new ArrayList<>();

        if (hasView()) {
            getView()
                    .createAdapter(
                            new ArrayList<>(),
                            0L,
                            0L,
                            true);
        }
    }

    /**
     * Builds one row per video in input order; a video without a thread shows a comment count of
     * zero. The default thumbnail from the context is used unless the status service reports the
     * video as found. Each row's click action starts the recommendation flow for its own video.
     */
    public List<MusicsListRowViewModel> toRows(List<Video> videos) {
        final List<MusicsListRowViewModel> rows = new ArrayList<>();
        for (final Video video : videos) {
            final MusicsListRowViewModel row = new MusicsListRowViewModel();

            row.setTag(video.getId());
            row.setVideo(video);
            row.setTitle(video.getTitle());
            row.setSubtitle(NumberUtil.formatCount(video.getViewCount()));
            row.setDuration(NumberUtil.formatCount(video.getThread() != null ?
                    video.getThread().getCommentCount() :
                    0L));
            row.setDescription(NumberUtil.formatCount(video.getMylistCount()));
            if (videoStatusService.isVideoFound(video.getId())) {
                row.setArtist(video.getThumbnailUrl());
            } else {
                row.setArtist(ImageUtils.getDefaultThumbnailUri(context));
            }

            row.setThumbnailUrl(DateTimeUtils.formatElapsed(video.getLengthInSeconds()));

            row.setMenuListener(new MusicsListViewAdapter.PopupMenuListener(this, row));

            row.setClickAction(viewModel -> showRecommend(video, viewModel));

            rows.add(row);
        }

        return rows;
    }

    /**
     * The popup is detached first because getView no longer returns the view once super.dropView
     * has run.
     */
    @Override
    public void dropView(SearchResultView view) {
        loadingPopup.dropView(getView().getLoadingProgressPopup());
        super.dropView(view);
    }

    /**
     * Tapping the sort parent item marks the submenu entry for the current sort and order. Picking
     * the entry that is already checked returns false and starts no new search. Any other sort
     * entry updates the condition and restarts the search from page one; an unknown item id
     * returns false.
     */
    public boolean onSortMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sort_by) {
            SearchCondition.SortType sortBy = SearchCondition.SortType.sortTypeValueOf(condition.getSortBy());
            SearchCondition.OrderType order = SearchCondition.OrderType.orderTypeValueOf(condition.getOrder());
            item.getSubMenu().findItem(sortMenuId(sortBy, order)).setChecked(true);
            return true;
        } else if (item.isChecked()) {
            return false;
        }

        switch (item.getItemId()) {
            case R.id.action_sort_comments_asc:
                condition.setSortByAndOrder(SearchCondition.SortType.COMMENT_COUNT, SearchCondition.OrderType.ASC);
                break;
            case R.id.action_sort_comments_desc:
                condition.setSortByAndOrder(SearchCondition.SortType.COMMENT_COUNT, SearchCondition.OrderType.DESC);
                break;
            case R.id.action_sort_last_comment_date_asc:
                condition.setSortByAndOrder(SearchCondition.SortType.LAST_COMMENT_DATE, SearchCondition.OrderType.ASC);
                break;
            case R.id.action_sort_last_comment_date_desc:
                condition.setSortByAndOrder(SearchCondition.SortType.LAST_COMMENT_DATE, SearchCondition.OrderType.DESC);
                break;
            case R.id.action_sort_time_asc:
                condition.setSortByAndOrder(SearchCondition.SortType.PLAY_TIME, SearchCondition.OrderType.ASC);
                break;
            case R.id.action_sort_time_desc:
                condition.setSortByAndOrder(SearchCondition.SortType.PLAY_TIME, SearchCondition.OrderType.DESC);
                break;
            case R.id.action_sort_mylists_asc:
                condition.setSortByAndOrder(SearchCondition.SortType.MYLIST_COUNT, SearchCondition.OrderType.ASC);
                break;
            case R.id.action_sort_mylists_desc:
                condition.setSortByAndOrder(SearchCondition.SortType.MYLIST_COUNT, SearchCondition.OrderType.DESC);
                break;
            case R.id.action_sort_registered_date_asc:
                condition.setSortByAndOrder(SearchCondition.SortType.REGISTER_DATE, SearchCondition.OrderType.ASC);
                break;
            case R.id.action_sort_registered_date_desc:
                condition.setSortByAndOrder(SearchCondition.SortType.REGISTER_DATE, SearchCondition.OrderType.DESC);
                break;
            case R.id.action_sort_views_asc:
                condition.setSortByAndOrder(SearchCondition.SortType.PLAY_COUNT, SearchCondition.OrderType.ASC);
                break;
            case R.id.action_sort_views_desc:
                condition.setSortByAndOrder(SearchCondition.SortType.PLAY_COUNT, SearchCondition.OrderType.DESC);
                break;
            default:
                return false;
        }

        // Order matters here. resetSearch empties the videos, and that emptiness is what lets
        // loadFirstPage fetch. resetSearch also cancels a running load, so loadFirstPage fetches.
        resetSearch(condition);
        getView().getAdapter().reset();
        loadFirstPage();

        return true;
    }
}
