/*
 * Feeds a RecyclerView with search-result rows and, while more results remain, one trailing
 * loading row that starts the next page load when it is bound. Rows whose video details are
 * missing queue a background fetch job. The answers arrive as event-bus events, which merge data
 * into the matching view models and refresh those rows. The adapter listens on the bus only while
 * attached to a RecyclerView. addItems appends each new page and adjusts the counts, and
 * setHasError switches the trailing row between a spinner and a retry button.
 */
package jp.solveren.melrotia.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.path.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.List;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.event.videostatus.VideoFetchedEvent;
import jp.solveren.melrotia.event.videostatus.VideoNotFoundEvent;
import jp.solveren.melrotia.job.VideoFetchJob;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.presenter.SearchResultMenuPresenter;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.util.ImageUtils;
import jp.solveren.melrotia.util.VideoUtils;
import jp.solveren.melrotia.view.customview.LoadingImageView;
import jp.solveren.melrotia.viewmodel.SearchResultRowViewModel;

import lombok.NonNull;

import rx.functions.Action0;

public class SearchResultViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    private Context context;
    @NonNull
    private JobManager videoFetchJobManager;
    @NonNull
    private Picasso picasso;
    @NonNull
    private EventBus eventBus;
    @NonNull
    private List<SearchResultRowViewModel> items;
    /**
     * total is the result count the search reports and loaded is how many have been fetched; while
     * total exceeds loaded the list shows one extra loading row after the items.
     */
    @NonNull
    private Long total;
    @NonNull
    private Long loaded;
    @NonNull
    private VideoStatusService videoStatusService;
    @NonNull
    private Action0 loadNextCommand;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ROW = 0;
    private static final int LOADING_VIEW = 1;

    /**
     * When true, the loading row shows the retry button and does not request the next page by
     * itself on bind.
     */
    private boolean hasError = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    public SearchResultViewAdapter(
            @NonNull Context context,
            @NonNull JobManager videoFetchJobManager,
            @NonNull Picasso picasso,
            @NonNull EventBus eventBus,
            @NonNull List<SearchResultRowViewModel> items,
            @NonNull Long total,
            @NonNull Long loaded,
            @NonNull VideoStatusService videoStatusService,
            @NonNull Action0 loadNextCommand
    ) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (videoFetchJobManager == null) {
            throw new NullPointerException("videoFetchJobManager");
        }
        if (picasso == null) {
            throw new NullPointerException("picasso");
        }
        if (eventBus == null) {
            throw new NullPointerException("eventBus");
        }
        if (items == null) {
            throw new NullPointerException("items");
        }
        if (total == null) {
            throw new NullPointerException("total");
        }
        if (loaded == null) {
            throw new NullPointerException("loaded");
        }
        if (videoStatusService == null) {
            throw new NullPointerException("videoStatusService");
        }
        if (loadNextCommand == null) {
            throw new NullPointerException("loadNextCommand");
        }
        this.context = context;
        this.videoFetchJobManager = videoFetchJobManager;
        this.picasso = picasso;
        this.eventBus = eventBus;
        this.items = items;
        this.total = total;
        this.loaded = loaded;
        this.videoStatusService = videoStatusService;
        this.loadNextCommand = loadNextCommand;
    }

    public void setTotal(@NonNull Long total) {
        if (total == null) {
            throw new NullPointerException("total");
        }
        this.total = total;
    }

    /**
     * Passes total as loaded too, so hasNext is false, no loading row is ever shown, and the
     * load-next command does nothing.
     */
    public SearchResultViewAdapter(
            Context context,
            JobManager videoFetchJobManager,
            Picasso picasso,
            EventBus eventBus,
            List<SearchResultRowViewModel> items,
            Long total,
            VideoStatusService videoStatusService
    ) {
        this(context, videoFetchJobManager, picasso, eventBus, items, total, total, videoStatusService, () -> {
        });
    }

    /**
     * Any view type other than ROW gets the loading layout and holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view;
        RecyclerView.ViewHolder holder;

        // インフレート
        if (i == ROW) {
            view = LayoutInflater.from(context).inflate(R.layout.recycler_row_video_and_music, parent, false);
            holder = new SearchResultViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.recycler_row_search_result_loading, parent, false);
            holder = new LoadingViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == ROW) {
            SearchResultViewHolder viewHolder = (SearchResultViewHolder)holder;
            SearchResultRowViewModel model = items.get(position);

            Video video = model.getVideo();
            String videoId = model.getVideoId();

            // A fetch job is queued only when the row has no video yet and the status service
            // reports its id as found; the result comes back through the VideoFetchedEvent or
            // VideoNotFoundEvent handlers below.
            if (video == null && videoStatusService.isVideoFound(videoId)) {
                videoFetchJobManager.addJobInBackground(new VideoFetchJob(videoId));
            }
            String orderString = model.getOrderString();
            // バインディング
            viewHolder.titleTextView.setText(model.getTitle());
            viewHolder.rankingTextView.setText(orderString);
            // INVISIBLE keeps the ranking badge's space when there is no order string, while the
            // count views below use GONE and collapse.
            int rankingVisibility = TextUtils.isEmpty(orderString) ? View.INVISIBLE : View.VISIBLE;
            viewHolder.rankingTextView.setVisibility(rankingVisibility);
            viewHolder.rankingCornerImageView.setVisibility(rankingVisibility);
            picasso.load(model.getThumbnailUrl()).into(viewHolder.thumbnailImageView);
            viewHolder.playCountTextView.setText(model.getPlayCountString());
            int commentCountVisibility = TextUtils.isEmpty(model.getCommentCountString()) ? View.GONE : View.VISIBLE;
            viewHolder.commentCountTextView.setText(model.getCommentCountString());
            viewHolder.commentCountTextView.setVisibility(commentCountVisibility);
            int mylistCountVisibility = TextUtils.isEmpty(model.getMyListCountString()) ? View.GONE : View.VISIBLE;
            viewHolder.mylistCountTextView.setText(model.getMyListCountString());
            viewHolder.mylistCountTextView.setVisibility(mylistCountVisibility);
            viewHolder.popupMenu.setOnMenuItemClickListener(model.getMenuItemSelectedListener());

            // The click passes this row's own model to the model's selection command.
            viewHolder.cardChildView.setOnClickListener(v -> model.getItemSelectedCommand().call(model));

            // 再生時間表示
            String playTime = model.getPlayTime();
            // Both branches set visibility because holders are recycled; without the else a reused
            // view would keep the previous row's play time.
            if (!TextUtils.isEmpty(playTime)) {
                viewHolder.playTimeView.setVisibility(View.VISIBLE);
                viewHolder.playTimeTextView.setText(playTime);
            }
            else {
                viewHolder.playTimeView.setVisibility(View.INVISIBLE);
            }
        } else if (viewType == LOADING_VIEW) {
            LoadingViewHolder viewHolder = (LoadingViewHolder)holder;
            // Exactly one of spinner and retry button is visible, chosen by hasError.
            viewHolder.loadingImageView.setVisibility(hasError ? View.INVISIBLE : View.VISIBLE);
            viewHolder.retryButton.setVisibility(hasError ? View.VISIBLE : View.INVISIBLE);
            viewHolder.retryButton.setOnClickListener(v -> loadNextCommand.call());

            // Binding the loading row is what starts loading the next page, so scrolling it into
            // view (or rebinding it) calls loadNextCommand again unless an error is showing.
            if (!hasError) {
                loadNextCommand.call();
            }
        }
    }

    /**
     * For example, with 20 items, total 50 and loaded 20 this returns 21; with loaded 50 it
     * returns 20.
     */
    @Override
    public int getItemCount() {
        // 次のアイテムがあるならロード中のアイテム数が要るので
        // 配列要素数 + 1を返す
        return hasNext() ? items.size() + 1 : items.size();
    }

    /**
     * The only position equal to items.size() is the extra loading row, which exists only while
     * hasNext is true.
     */
    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? LOADING_VIEW : ROW;
    }

    public boolean hasNext() {
        // Compares the unboxed Long values.
        return total > loaded;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registering here and unregistering on detach means video events reach this adapter only
        // while it backs a RecyclerView.
        eventBus.register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        eventBus.unregister(this);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Every model with a matching video id gets the fetched video merged in, and its row is
     * refreshed.
     */
    public void onEventMainThread(VideoFetchedEvent event) {
        String videoId = event.getVideoId();
        Video video = event.getVideo();
        for (SearchResultRowViewModel model : items) {
            if (TextUtils.equals(videoId, model.getVideoId())) {
                VideoUtils.mergeVideoIntoViewModel(model, video);
                // indexOf gives the first position whose element equals this model, and that
                // position is the one refreshed.
                int index = items.indexOf(model);
                // The refresh is posted to the main looper, so it runs after this event handler
                // returns rather than during the loop.
                handler.post(() -> notifyItemChanged(index));
            }
        }
    }

    /**
     * Marks each row with this id as not found by swapping its thumbnail for a local image, then
     * refreshes the row.
     */
    public void onEventMainThread(VideoNotFoundEvent event) {
        String videoId = event.getVideoId();
        for (SearchResultRowViewModel model : items) {
            if (TextUtils.equals(videoId, model.getVideoId())) {
                model.setThumbnailUrl(ImageUtils.notFoundImageResourceUri(context));
                int index = items.indexOf(model);
                handler.post(() -> notifyItemChanged(index));
            }
        }
    }

    /**
     * Assumes a loading row was shown before the call. Example: 20 items, total 50, loaded 20
     * gives size 21; adding 20 with loaded 40 changes position 20 (old loading row, now the first
     * new item) and inserts 20 rows at 21, giving 41.
     */
    public void addItems(List<SearchResultRowViewModel> models, long total, long loaded) {
        int size = getItemCount();
        items.addAll(models);
        this.total = total;
        this.loaded = loaded;

        boolean hasNext = hasNext();
        notifyItemChanged(size - 1);
        // If no further page remains, the loading row disappears, so one fewer row is inserted
        // than items added.
        notifyItemRangeInserted(size, hasNext ? models.size() : models.size() - 1);
    }

    /**
     * Only sets the flag; the loading row shows the new state the next time it is bound.
     */
    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    /**
     * Its fields are filled by the ViewInjector class through ButterKnife.inject in the
     * constructor.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.loadingImageView) LoadingImageView loadingImageView;
        @InjectView(R.id.retryButton) Button retryButton;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Uses the shared music-and-video row holder with the search-result popup menu resource.
     */
    public static class SearchResultViewHolder extends MusicAndVideoViewHolder {
        public SearchResultViewHolder(View itemView) {
            super(itemView, R.menu.popup_search_result);
        }
    }

    /**
     * Maps each popup menu item id to one presenter action on the view model this listener was
     * built with.
     */
    public static class PopupMenuListener implements PopupMenu.OnMenuItemClickListener {
        @NonNull
        private SearchResultMenuPresenter presenter;
        @NonNull
        private SearchResultRowViewModel viewModel;

        public PopupMenuListener(@NonNull SearchResultMenuPresenter presenter, @NonNull SearchResultRowViewModel viewModel) {
            if (presenter == null) {
                throw new NullPointerException("presenter");
            }
            if (viewModel == null) {
                throw new NullPointerException("viewModel");
            }
            this.presenter = presenter;
            this.viewModel = viewModel;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_show_detail:
                    presenter.showDetail(viewModel);
                    break;
                case R.id.action_play_video:
                    presenter.playVideo(viewModel);
                    break;
                case R.id.action_share:
                    presenter.share(viewModel);
                    break;
                case R.id.action_add_to_playlist:
                    presenter.addToPlayList(viewModel);
                    break;
                default:
                    // do nothing
                    break;
            }
            // Returns true for every item, including ids it does not handle, so every click counts
            // as consumed.
            return true;
        }
    }
}
