/*
 * Paged list of search results. The first page builds a MusicsListViewAdapter wired to the
 * presenter's next-page loader; later pages are appended to it. When scrolling stops and more
 * results exist, the last row is rebound. setErrorType tells the adapter whether a load is failing
 * and shows the full-screen error only when the list has no rows. The presenter is held between
 * attach and detach.
 */
package jp.solveren.melrotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;

import java.util.List;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.adapter.MusicsListViewAdapter;
import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.di.MainActivityComponent;
import jp.solveren.melrotia.popup.LoadingProgressPopup;
import jp.solveren.melrotia.presenter.IMarketPresenter;
import jp.solveren.melrotia.presenter.SearchResultPresenter;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.view.customview.ApiErrorView;
import jp.solveren.melrotia.viewmodel.MusicsListRowViewModel;

import mortar.dagger2support.DaggerService;

import org.greenrobot.eventbus.EventBus;

public class SearchResultView extends FrameLayout
{
    // injectされるフィールド
    SearchResultPresenter presenter;
    EventBus eventBus;
    JobManager jobManager;
    Picasso picasso;
    VideoStatusService videoStatusService;
    AdvertApiClient advertApiClient;
    IMarketPresenter marketPresenter;

    // find by id
    RecyclerView recyclerView;
    RelativeLayout container;
    ApiErrorView apiErrorView;

    /**
     * Created over the results container in onFinishInflate; null before that and in the editor.
     */
    private LoadingProgressPopup loadingPopup;

    /**
     * Added once in onFinishInflate and removed on detach.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            // Reacts only when scrolling settles, not during flings.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                MusicsListViewAdapter adapter = getAdapter();
                if (adapter.hasMore()) {
                    // Rebinds the last position; with 21 items, position 20 is rebound.
                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                }
            }
        }
    };

    /**
     * Injects even in the editor, unlike the ranking views.
     */
    public SearchResultView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ((MainActivityComponent) DaggerService.getDaggerComponent(getContext())).inject(this);
    }

    /**
     * Both retries restart from the first page and discard no rows here.
     */
    private void onNetworkRetry(View v)
    {
        presenter.loadFirstPage();
    }

    private void onMaintenanceRetry(View v)
    {
        presenter.loadFirstPage();
    }

    /**
     * The first call (no adapter) creates one; each later call adds the page to it.
     */
    public void updateItems(List<MusicsListRowViewModel> page,
                            long total,
                            long page_count,
                            boolean has_next)
    {
        MusicsListViewAdapter adapter = getAdapter();
        if (adapter == null) {
            createAdapter(page, total, page_count, has_next);
        } else {
            // The total is set before appending, and appendPage also receives it.
            adapter.setTotal(total);
            adapter.appendPage(page, total, page_count, has_next);
        }
    }

    public void createAdapter(List<MusicsListRowViewModel> page,
                              long total,
                              long page_count,
                              boolean has_next)
    {
        // The next-page callback is bound to this presenter when the adapter is built.
        MusicsListViewAdapter adapter = new MusicsListViewAdapter(getContext(),
                                                                  MusicsListViewAdapter.MusicsListScreenType.Search,
                                                                  jobManager,
                                                                  picasso,
                                                                  eventBus,
                                                                  page,
                                                                  total,
                                                                  page_count,
                                                                  videoStatusService,
                                                                  presenter::loadNextPage,
                                                                  advertApiClient,
                                                                  marketPresenter);
        // The adapter is fully filled before setAdapter, so the list's first bind sees the rows
        // and the next-page flag.
        adapter.setHasNextPage(has_next);
        adapter.rebuildItems(page);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Every call also resets the screen type to Search. It returns null when there is no adapter
     * or the adapter is another type.
     */
    public MusicsListViewAdapter getAdapter()
    {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof MusicsListViewAdapter) {
            MusicsListViewAdapter musicsListViewAdapter = (MusicsListViewAdapter) adapter;
            musicsListViewAdapter.setScreenType(MusicsListViewAdapter.MusicsListScreenType.Search);
            return musicsListViewAdapter;
        } else {
            // 型が一致しなければnullを返す
            return null;
        }
    }

    public LoadingProgressPopup getLoadingProgressPopup()
    {
        return loadingPopup;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // The presenter takes the view before the retry listeners are set.
            presenter.takeView(this);

            apiErrorView.setNetworkListener(this::onNetworkRetry);
            apiErrorView.setMaintenanceListener(this::onMaintenanceRetry);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        if (!isInEditMode()) {
            // Stops scroll callbacks before the presenter lets go of the view.
            recyclerView.removeOnScrollListener(scrollListener);

            presenter.dropView(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        if (!isInEditMode()) {
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            container = (RelativeLayout) findViewById(R.id.search_results_container);
            apiErrorView = (ApiErrorView) findViewById(R.id.error_view);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addOnScrollListener(scrollListener);

            loadingPopup = new LoadingProgressPopup(container);

            // Hidden at first but still takes its layout space.
            apiErrorView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Any type other than NONE counts as loading for the adapter; NOT_RETRYABLE also turns off
     * read-more.
     */
    public void setErrorType(ApiErrorView.ErrorType type)
    {
        MusicsListViewAdapter adapter = getAdapter();
        boolean loading = (type != ApiErrorView.ErrorType.NONE);
        if (adapter != null) {
            adapter.setLoading(loading);
            if (type == ApiErrorView.ErrorType.NOT_RETRYABLE) {
                adapter.disableReadMore();
            }
        }

        // リストに項目があるか、エラーでなければエラー表示を消す
        boolean erase = (adapter != null && adapter.getItemCount() != 0) || !loading;
        // Example: NOT_RETRYABLE with 20 rows erases the full-screen error and leaves the adapter
        // to show it; with no adapter the error is shown; NONE always erases.
        if (erase) {
            apiErrorView.setErrorType(ApiErrorView.ErrorType.NONE);
        } else {
            apiErrorView.setErrorType(type);
        }
    }
}
