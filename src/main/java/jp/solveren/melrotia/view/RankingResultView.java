/*
 * Shows one ranking span's music list inside a pager page. Dependencies are injected from the
 * context's component at construction, and the child views are looked up in onFinishInflate. The
 * owner must call setPresenter and setSpan before any load. A load starts in one of two ways:
 * loadSpan, or attaching to the window after setCurrentPosition(true). Results come back through
 * setItems, which installs a fresh MusicsListViewAdapter, and errors come back through
 * setErrorType.
 */
package jp.solveren.melrotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;

import java.util.List;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.adapter.MusicsListViewAdapter;
import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.di.MainActivityComponent;
import jp.solveren.melrotia.model.api.gadget.response.SearchResultPage;
import jp.solveren.melrotia.presenter.IMarketPresenter;
import jp.solveren.melrotia.presenter.RankingResultPresenter;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.view.customview.ApiErrorView;
import jp.solveren.melrotia.view.customview.LoadingImageView;
import jp.solveren.melrotia.viewmodel.MusicsListRowViewModel;

import mortar.dagger2support.DaggerService;

import org.greenrobot.eventbus.EventBus;

public class RankingResultView extends FrameLayout
{
	// injectされるフィールド
	EventBus eventBus;
	JobManager jobManager;
	Picasso picasso;
	VideoStatusService videoStatusService;
	AdvertApiClient advertApiClient;
	IMarketPresenter marketPresenter;

	// preset
	private RankingResultPresenter presenter;
	/**
	 * Span this page asks for on retry and on a pending load; it stays null until setSpan is
	 * called.
	 */
	private SearchResultPage.RankingSpan span;

	// find by id
	RecyclerView recyclerView;
	LoadingImageView loadingImage;
	ApiErrorView apiErrorView;

	// behavior
	private boolean pendingLoad = false;

	public RankingResultView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Injection is skipped in the layout editor so the preview can build the view without a
		// component.
		if (!isInEditMode()) {
			((MainActivityComponent) DaggerService.getDaggerComponent(getContext())).inject(this);
		}
	}

	/**
	 * Both retry buttons reload the stored span; neither retry path differs.
	 */
	private void onNetworkRetry(View v)
	{
		presenter.refreshUserStatus(span);
	}

	private void onMaintenanceRetry(View v)
	{
		presenter.refreshUserStatus(span);
	}

	/**
	 * Removing the adapter makes hasAdapter false, so RankingView's page-selected listener will
	 * load this page again.
	 */
	public void clearAdapter()
	{
		if (recyclerView.getAdapter() != null) {
			recyclerView.setAdapter(null);
		}
	}

	/**
	 * Uses the parameter, not the stored span field, and leaves that field unchanged.
	 */
	public void loadSpan(SearchResultPage.RankingSpan span)
	{
		if (!isInEditMode()) {
			presenter.refreshUserStatus(span);
		}
	}

	public boolean hasAdapter()
	{
		return recyclerView.getAdapter() != null;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		if (!isInEditMode()) {
			// The loading image is shown on every attach; only setItems hides it again.
			setLoading(true);
			// The pending flag is consumed once, so a second attach does not refetch unless
			// setCurrentPosition(true) is called again.
			if (pendingLoad) {
				presenter.refreshUserStatus(span);
				pendingLoad = false;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// Outside the editor only; in the preview the view fields stay null.
		if (!isInEditMode()) {
			recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
			loadingImage = (LoadingImageView) findViewById(R.id.loading_image);
			apiErrorView = (ApiErrorView) findViewById(R.id.error_view);

			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

			apiErrorView.setNetworkListener(this::onNetworkRetry);
			apiErrorView.setMaintenanceListener(this::onMaintenanceRetry);

			// Start with no error and no loading image; attaching turns the loading image on.
			setErrorType(ApiErrorView.ErrorType.NONE);
			setLoading(false);
		}
	}

	/**
	 * Marks this page for loading on its next attach rather than loading now.
	 */
	public void setCurrentPosition(boolean currentPosition)
	{
		this.pendingLoad = currentPosition;
	}

	public void setErrorType(ApiErrorView.ErrorType errorType)
	{
		apiErrorView.setErrorType(errorType);
	}

	public void setItems(List<MusicsListRowViewModel> items)
	{
		setErrorType(ApiErrorView.ErrorType.NONE);
		setLoading(false);

		// The whole ranking arrives as one list, so the total equals its size; 50 rows give a
		// total of 50.
		long total = items.size();
		// Only trend screens get the user status; ranking screens pass null and the Ranking screen
		// type.
		MemberUtils.UserStatus user = presenter.isTrend() ? presenter.getUserStatus() : null;

		MusicsListViewAdapter adapter =
				new MusicsListViewAdapter(
						getContext(),
						jobManager,
						picasso,
						eventBus,
						items,
						total,
						videoStatusService,
						user,
						presenter.isTrend()
								? MusicsListViewAdapter.MusicsListScreenType.Trend
								: MusicsListViewAdapter.MusicsListScreenType.Ranking,
						advertApiClient,
						marketPresenter);

		recyclerView.setAdapter(adapter);
	}

	public void setLoading(boolean loading)
	{
		int visibility = loading ? VISIBLE : GONE;
		// GONE, so the hidden loading image takes no layout space.
		loadingImage.setVisibility(visibility);
	}

	public void setPresenter(RankingResultPresenter presenter)
	{
		this.presenter = presenter;
	}

	public void setSpan(SearchResultPage.RankingSpan span)
	{
		this.span = span;
	}
}
