/*
 * Feeds a RecyclerView with rows built from MusicsListRowViewModel: music rows, a native advert in
 * every 11th slot, trailing rows chosen by screen type, and a loading row at the end while more
 * results remain. Each page goes through appendPage, which keeps only the current music rows, adds
 * the new ones and lets rebuildItems put the adverts and trailing rows back in. Binding the
 * loading row calls loadNextCommand when not loading, and binding a music row with no video may
 * queue a VideoFetchJob. Fetch results come back as EventBus events, handled on the main thread,
 * which update the matching view models and post item refreshes. The adapter receives those events
 * only between being attached to and detached from a RecyclerView.
 */
package jp.solveren.melrotia.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.event.LoadMoreEvent;
import jp.solveren.melrotia.event.videostatus.VideoFetchedEvent;
import jp.solveren.melrotia.event.videostatus.VideoNotFoundEvent;
import jp.solveren.melrotia.job.VideoFetchJob;
import jp.solveren.melrotia.model.api.advert.AdvertResult;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.presenter.IMarketPresenter;
import jp.solveren.melrotia.presenter.SearchResultMenuPresenter;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.util.ImageUtils;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.VideoUtils;
import jp.solveren.melrotia.view.customview.CellAdvertView;
import jp.solveren.melrotia.view.customview.LoadingImageView;
import jp.solveren.melrotia.view.customview.RectangleAdvertView;
import jp.solveren.melrotia.viewmodel.MusicsListRowViewModel;

import lombok.NonNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

import timber.log.Timber;

/**
 * View types are 0 music, 1 loading, 2 more-trend, 3 native advert and 4 rectangle advert;
 * getItemViewType and onCreateViewHolder must keep the same numbering.
 */
public class MusicsListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @NonNull
    private Context context;

    @NonNull
    private JobManager jobManager;

    @NonNull
    private Picasso picasso;

    @NonNull
    private EventBus eventBus;

    @NonNull
    private List<MusicsListRowViewModel> items;

    /**
     * Compared with loaded in hasMore; the short constructor sets both to the same value, so no
     * loading row appears until they differ.
     */
    @NonNull
    private Long total;

    @NonNull
    private Long loaded;

    @NonNull
    private VideoStatusService videoStatusService;

    @NonNull
    private rx.functions.Action0 loadNextCommand;

    /**
     * hasMore needs all three of hasNextPage, readMoreEnabled and total greater than loaded;
     * loading only switches the loading row between spinner and retry button.
     */
    private boolean hasNextPage = true;
    private boolean loading = false;
    private boolean readMoreEnabled = true;
    /**
     * Stays null unless the second constructor is used; null makes shouldShowAdvert false and is
     * passed as is in LoadMoreEvent.
     */
    private MemberUtils.UserStatus userStatus = null;
    @NonNull
    private AdvertApiClient advertApiClient;
    @NonNull
    private IMarketPresenter marketPresenter;
    @NonNull
    private MusicsListScreenType screenType;

    /**
     * Posting through this handler delays notifications until the current callback, such as an
     * event handler or disableReadMore, has returned.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True until the first rectangle advert bind sends a request; reset leaves it unchanged.
     */
    private boolean rectangleAdvertPending = true;

    public enum MusicsListScreenType {
        Trend, Ranking, Search,
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingImageView loadingImage;
        Button retryButton;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadingImage = (LoadingImageView) itemView.findViewById(R.id.loading_image);
            retryButton = (Button) itemView.findViewById(R.id.retry_button);
        }
    }


    public static class CellAdvertViewHolder extends RecyclerView.ViewHolder {
        CellAdvertView advertView;
        /**
         * Starts at -1, which matches no adapter position, so a bind requests an advert unless
         * this value equals the bound position.
         */
        int boundPosition = -1;

        public CellAdvertViewHolder(View itemView) {
            super(itemView);
            advertView = (CellAdvertView) itemView.findViewById(R.id.element);
        }
    }

    public static class RectangleAdvertViewHolder extends RecyclerView.ViewHolder {
        RectangleAdvertView advertView;

        public RectangleAdvertViewHolder(View itemView) {
            super(itemView);
            advertView = (RectangleAdvertView) itemView.findViewById(R.id.element);
        }
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        View loadMoreView;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadMoreView = itemView.findViewById(R.id.load_more_button);
        }
    }

    /**
     * Hands the music popup menu resource to MusicAndVideoViewHolder, which supplies the views and
     * popupMenu used in onBindViewHolder.
     */
    public static class SearchResultViewHolder extends MusicAndVideoViewHolder {
        public SearchResultViewHolder(View itemView) {
            super(itemView, R.menu.menu_item_popup_music);
        }
    }

    /**
     * Maps four menu ids to presenter calls for the view model fixed at construction; it returns
     * true for every id, including ids with no case.
     */
    public static class PopupMenuListener implements PopupMenu.OnMenuItemClickListener {
        @NonNull
        private SearchResultMenuPresenter menuPresenter;
        @NonNull
        private MusicsListRowViewModel viewModel;

        public PopupMenuListener(@NonNull SearchResultMenuPresenter presenter, @NonNull MusicsListRowViewModel viewModel) {
            super();
            this.menuPresenter = Objects.requireNonNull(presenter, "presenter is marked non-null but is null");
            this.viewModel = Objects.requireNonNull(viewModel, "viewModel is marked non-null but is null");
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_play:
                    menuPresenter.onPlay(viewModel);
                    break;
                case R.id.menu_download:
                    menuPresenter.onDownload(viewModel);
                    break;
                case R.id.menu_add_to_queue:
                    menuPresenter.onAddToQueue(viewModel);
                    break;
                case R.id.menu_show_detail:
                    menuPresenter.onShowDetail(viewModel);
                    break;
            }
            return true;
        }
    }

    /**
     * Checks every argument for null and stores items as given, without inserting advert or
     * trailing rows; the items field is replaced later whenever rebuildItems runs.
     */
    public MusicsListViewAdapter(@NonNull Context context, @NonNull MusicsListScreenType screenType, @NonNull JobManager jobManager, @NonNull Picasso picasso, @NonNull EventBus eventBus, @NonNull List<MusicsListRowViewModel> items, @NonNull Long total, @NonNull Long loaded, @NonNull VideoStatusService videoStatusService, @NonNull rx.functions.Action0 loadNextCommand, @NonNull AdvertApiClient advertApiClient, @NonNull IMarketPresenter marketPresenter) {
        super();
        this.context = Objects.requireNonNull(context, "context is marked non-null but is null");
        this.screenType = Objects.requireNonNull(screenType, "screenType is marked non-null but is null");
        this.jobManager = Objects.requireNonNull(jobManager, "videoFetchJobManager is marked non-null but is null");
        this.picasso = Objects.requireNonNull(picasso, "picasso is marked non-null but is null");
        this.eventBus = Objects.requireNonNull(eventBus, "eventBus is marked non-null but is null");
        this.items = Objects.requireNonNull(items, "items is marked non-null but is null");
        this.total = Objects.requireNonNull(total, "total is marked non-null but is null");
        this.loaded = Objects.requireNonNull(loaded, "loaded is marked non-null but is null");
        this.videoStatusService = Objects.requireNonNull(videoStatusService, "videoStatusService is marked non-null but is null");
        this.loadNextCommand = Objects.requireNonNull(loadNextCommand, "loadNextCommand is marked non-null but is null");
        this.advertApiClient = Objects.requireNonNull(advertApiClient, "advertApiClient is marked non-null but is null");
        this.marketPresenter = Objects.requireNonNull(marketPresenter, "marketPresenter is marked non-null but is null");
    }

    /**
     * Passing total twice makes loaded equal total, so hasMore is false and the no-op
     * loadNextCommand is never needed. userStatus is set before rebuildItems because Trend's
     * more-trend row depends on it.
     */
    public MusicsListViewAdapter(Context context, JobManager jobManager, Picasso picasso, EventBus eventBus, List<MusicsListRowViewModel> initialItems, Long total, VideoStatusService videoStatusService, MemberUtils.UserStatus userStatus, MusicsListScreenType screenType, AdvertApiClient advertApiClient, IMarketPresenter marketPresenter) {
        this(context, screenType, jobManager, picasso, eventBus, initialItems, total, total, videoStatusService, () -> {
        }, advertApiClient, marketPresenter);
        this.userStatus = userStatus;
        rebuildItems(initialItems);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registration lets the @Subscribe handlers below update rows; it is undone in
        // onDetachedFromRecyclerView.
        eventBus.register(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                View searchResultView = LayoutInflater.from(context).inflate(R.layout.row_search_result, parent, false);
                holder = new SearchResultViewHolder(searchResultView);
                break;
            case 1:
                View loadingView = LayoutInflater.from(context).inflate(R.layout.row_music_loading, parent, false);
                holder = new LoadingViewHolder(loadingView);
                break;
            case 2:
                View loadMoreView = LayoutInflater.from(context).inflate(R.layout.row_more_trend, parent, false);
                holder = new LoadMoreViewHolder(loadMoreView);
                break;
            case 3:
                View cellAdvertView = LayoutInflater.from(context).inflate(R.layout.cell_advert, parent, false);
                holder = new CellAdvertViewHolder(cellAdvertView);
                break;
            case 4:
                View rectangleAdvertView = LayoutInflater.from(context).inflate(R.layout.rectangle_advert, parent, false);
                holder = new RectangleAdvertViewHolder(rectangleAdvertView);
                break;
            default:
                throw new IllegalArgumentException();
        }

        return holder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Unregisters before super so no events arrive once the adapter leaves the RecyclerView.
        eventBus.unregister(this);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                SearchResultViewHolder searchResultHolder = (SearchResultViewHolder) holder;

                // View type 0 is only returned for positions below items.size(), so this lookup is
                // in range.
                MusicsListRowViewModel viewModel = items.get(position);

                // Get values from viewModel
                Video video = viewModel.getVideo();
                String videoId = viewModel.getTag();
                if (video == null) {
                    // Fetch the video details when they are not loaded yet
                    if (videoStatusService.isVideoFound(videoId))
                        jobManager.c(new VideoFetchJob(videoId));
                }

                String title = viewModel.getGenre();

                searchResultHolder.badgeView.setVisibility(viewModel.isTitleIndented() ? View.VISIBLE : View.INVISIBLE);

                searchResultHolder.subtitleView.setText(viewModel.styleTitle(context));

                // hasTitle sets visibility for both title and thumbnail; INVISIBLE keeps their
                // space in the layout.
                final boolean hasTitle = !TextUtils.isEmpty(title);

                searchResultHolder.titleView.setText(title);
                searchResultHolder.titleView.setVisibility(hasTitle ? View.VISIBLE : View.INVISIBLE);
                searchResultHolder.thumbnailView.setVisibility(hasTitle ? View.VISIBLE : View.INVISIBLE);

                picasso.load(viewModel.getArtist()).into(searchResultHolder.iconView);

                searchResultHolder.durationView.setText(viewModel.getSubtitle());

                // Unlike the title, empty date and count texts use GONE, which collapses their
                // space.
                int durationVisibility = TextUtils.isEmpty(viewModel.getDuration()) ? View.GONE : View.VISIBLE;
                searchResultHolder.dateView.setText(viewModel.getDuration());
                searchResultHolder.dateView.setVisibility(durationVisibility);

                int countVisibility = TextUtils.isEmpty(viewModel.getDescription()) ? View.GONE : View.VISIBLE;
                searchResultHolder.countView.setText(viewModel.getDescription());
                searchResultHolder.countView.setVisibility(countVisibility);

                // Listeners are set again on every bind so a recycled holder acts on the view
                // model now at this position.
                searchResultHolder.menuButton.setOnClickListener((v) -> searchResultHolder.popupMenu.show());
                searchResultHolder.popupMenu.setOnMenuItemClickListener(viewModel.getMenuListener());
                searchResultHolder.firstDivider.setOnClickListener((v) -> viewModel.getClickAction().call(viewModel));

                // A non-empty value from getThumbnailUrl shows the overlay with that text; an
                // empty one hides the overlay and leaves statusView text as it was.
                final String statusText = viewModel.getThumbnailUrl();
                if (!TextUtils.isEmpty(statusText)) {
                    searchResultHolder.selectionOverlay.setVisibility(View.VISIBLE);
                    searchResultHolder.statusView.setText(statusText);
                } else {
                    searchResultHolder.selectionOverlay.setVisibility(View.INVISIBLE);
                }

                break;
            case 1:
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                // The spinner and retry button are mutually exclusive, driven only by the loading
                // flag set through setLoading.
                loadingViewHolder.loadingImage.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
                loadingViewHolder.retryButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
                loadingViewHolder.retryButton.setOnClickListener(
                        (View v) -> onRetryClick(v));
                // Binding the loading row while not loading starts the next page; the caller must
                // call setLoading(true), or each rebind calls loadNextCommand again.
                if (!loading) {
                    loadNextCommand.call();
                }
                break;
            case 2:
                LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
                loadMoreHolder.loadMoreView.setOnClickListener(this::onLoadMoreClick);
                break;
            case 3:
                CellAdvertViewHolder cellHolder = (CellAdvertViewHolder) holder;
                if (cellHolder.boundPosition != position) {
                    // Ranking and Trend use RANKING_MIDDLE, Search uses SEARCH_MIDDLE, the same
                    // choice rebuildItems makes when inserting these rows.
                    IMarketPresenter.AdvertType type = screenType == MusicsListScreenType.Ranking || screenType == MusicsListScreenType.Trend ? IMarketPresenter.AdvertType.RANKING_MIDDLE : IMarketPresenter.AdvertType.SEARCH_MIDDLE;
                    // The result is shown on the main thread; a failure is only logged and the
                    // advert view keeps its previous content.
                    advertApiClient.advert(marketPresenter.getAdSlotId(type))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    (AdvertResult result) -> cellHolder.advertView.showAdvert(result),
                                    (Throwable t) -> Timber.w(t, "fetch advert failed")
                            );
                }
                break;
            case 4:
                RectangleAdvertViewHolder rectangleHolder = (RectangleAdvertViewHolder) holder;
                // Requests on the first rectangle bind or whenever the advert view is not shown,
                // then clears the pending flag.
                if (rectangleAdvertPending || !rectangleHolder.advertView.isShown()) {
                    // Avoid duplicated request
                    advertApiClient.advert(marketPresenter.getAdSlotId(IMarketPresenter.AdvertType.RANKING_END))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    (AdvertResult result) -> rectangleHolder.advertView.showAdvert(result),
                                    (Throwable t) -> Timber.w(t, "fetch advert failed")
                            );

                    rectangleAdvertPending = false;
                }
                break;
        }
    }

    /**
     * Changes hasMore and so getItemCount, but sends no notification to the RecyclerView.
     */
    public void setTotal(@NonNull Long total) {
        Objects.requireNonNull(total, "total is marked non-null but is null");
        this.total = total;
    }

    /**
     * Filtering with isMusic drops the old adverts and trailing rows so rebuildItems can place
     * them again across the whole list.
     */
    public void appendPage(List<MusicsListRowViewModel> list, long total, long loaded, boolean hasNext) {
        int countBeforePage = getItemCount();
        // Observable.from over in-memory lists emits synchronously, so toBlocking().single()
        // returns at once with the merged list.
        List<MusicsListRowViewModel> current = Observable.from(items)
                .filter(MusicsListRowViewModel::isMusic)
                .concatWith(Observable.from(list))
                .toList()
                .toBlocking()
                .single();

        // These must be set before rebuildItems, which reads hasMore to decide whether to add
        // trailing rows.
        this.total = total;
        this.loaded = loaded;
        this.hasNextPage = hasNext;
        this.rebuildItems(current);
        // countBeforePage counted the loading row, so the old loading row sat one index before it.
        notifyItemChanged(countBeforePage - 1); // Rebind the former loading row

        // When hasMore is true a new loading row follows the page, so one extra row is inserted.
        boolean advertNeeded = hasMore();
        int pageSize = list.size();
        // Example: 21 rows plus a loading row gives countBeforePage 22. A 10-item page with more
        // to come then inserts 11 rows starting at 22.
        notifyItemRangeInserted(countBeforePage, (advertNeeded ? pageSize + 1 : pageSize)); // Refresh area after loading element
    }

    /**
     * Zeroing total and loaded makes hasMore false, so after this the count is just the emptied
     * items with no loading row.
     */
    public void reset() {
        items.clear();
        total = loaded = 0L;
        hasNextPage = true;
        readMoreEnabled = true;
        notifyDataSetChanged();
    }

    /**
     * The last index is read before readMoreEnabled changes. Example: 30 rows plus the loading row
     * give count 31, so position 30 is posted for removal, matching the row that disappears from
     * getItemCount.
     */
    public void disableReadMore() {
        Timber.d("MusicsListViewAdapter#disableReadMore : hasNext = %b", hasMore());

        final int position = getItemCount() - 1;
        if (hasMore()) mainHandler.post(() -> removeItem(position));
        readMoreEnabled = false;
    }

    /**
     * Example: total 50, loaded 30, hasNextPage and readMoreEnabled true gives true; loaded 50
     * gives false.
     */
    public boolean hasMore() {
        return total > loaded && hasNextPage && readMoreEnabled;
    }

    @Override
    public int getItemCount() {
        // The extra row is the loading row, which getItemViewType reports for any position at or
        // past items.size().
        return hasMore() ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the real items belong to the loading row added by getItemCount.
        if (items.size() <= position)
            return 1;

        switch (items.get(position).getRowType()) {
            case MUSIC:
                return 0;
            case NATIVE_ADVERT:
                return 3;
            case RECTANGLE_ADVERT:
                return 4;
            case MORE_TREND:
                return 2;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Only notifies; the row disappears because readMoreEnabled is already false when the posted
     * call runs.
     */
    private void removeItem(int position) {
        notifyItemRemoved(position);
    }

    private void onRetryClick(View v) {
        loadNextCommand.call();
    }

    private void onLoadMoreClick(View v) {
        // Sends a LoadMoreEvent carrying userStatus, which may be null, to the event bus.
        eventBus.k(new LoadMoreEvent(userStatus));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoFetchedEvent event) {
        final String videoId = event.getVideoId();
        final Video video = event.getVideo();

        for (MusicsListRowViewModel item : items) {
            if (item.isMusic() && TextUtils.equals(videoId, item.getTag())) {
                VideoUtils.bindMusicRow(context, item, video);
                final int index = items.indexOf(item);
                mainHandler.post(() -> refreshItem(index));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoNotFoundEvent event) {
        final String videoId = event.getVideoId();
        for (MusicsListRowViewModel item : items) {
            if (item.isMusic() && TextUtils.equals(videoId, item.getTag())) {
                item.setArtist(ImageUtils.getDefaultThumbnailUri(context));
                final int index = items.indexOf(item);
                mainHandler.post(() -> refreshUnavailableItem(index));
            }
        }
    }

    private void refreshItem(int index) {
        notifyItemChanged(index);
    }

    private void refreshUnavailableItem(int index) {
        notifyItemChanged(index);
    }

    /**
     * Sends no notification; the loading row shows the new state on its next bind.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Sends no notification; a change in hasMore here alters getItemCount without the RecyclerView
     * being told.
     */
    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * Example with adverts enabled: after ten items the size is 10, (10+1) % 11 == 0, so an advert
     * goes in at index 10; the next goes in at index 21. Each group is then ten rows plus one
     * advert, and with adverts disabled no row is added.
     */
    public void rebuildItems(List<MusicsListRowViewModel> newItems) {
        List<MusicsListRowViewModel> rebuilded = new ArrayList<>();
        for (MusicsListRowViewModel item : newItems) {
            if ((rebuilded.size() + 1) % 11 == 0) { // Native advert at every 11th slot
                IMarketPresenter.AdvertType type = screenType == MusicsListScreenType.Ranking || screenType == MusicsListScreenType.Trend ? IMarketPresenter.AdvertType.RANKING_MIDDLE : IMarketPresenter.AdvertType.SEARCH_MIDDLE;
                if (marketPresenter.isAdvertEnabled(type))
                    rebuilded.add(MusicsListRowViewModel.createNativeAdvert());
            }

            rebuilded.add(item);
        }

        // hasMore() reads total, loaded and hasNextPage as they stand at this call. From
        // appendPage these are already the new page's values. Ranking gets a rectangle advert,
        // Trend gets an optional more-trend row and then one, and Search gets nothing.
        if (!hasMore()) { // Append the trailing rows once everything is loaded
            if (screenType == MusicsListScreenType.Ranking) {
                rebuilded.add(MusicsListRowViewModel.createRectangleAdvert());
            } else if (screenType == MusicsListScreenType.Trend) {
                if (shouldShowAdvert(userStatus)) {
                    rebuilded.add(MusicsListRowViewModel.createMoreTrend());
                }
                rebuilded.add(MusicsListRowViewModel.createRectangleAdvert());
            }
        }

        // Replaces the list instead of changing it in place, and sends no notification; callers
        // must notify afterwards.
        items = rebuilded;
    }

    private boolean shouldShowAdvert(MemberUtils.UserStatus userStatus) {
        // True only when userStatus is non-null, not PREMIUM, and the banner is enabled.
        return userStatus == null || userStatus == MemberUtils.UserStatus.PREMIUM || !marketPresenter.isBannerEnabled() ? false : true;
    }

    public void setScreenType(@NonNull MusicsListScreenType screenType) {
        // Affects later advert type choices and rebuilds but does not rebuild the current rows.
        this.screenType = Objects.requireNonNull(screenType, "screenType is marked non-null but is null");
    }
}
