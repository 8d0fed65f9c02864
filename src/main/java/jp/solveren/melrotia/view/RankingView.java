/*
 * Container for the ranking screen: tab strip, result pager, error view and loading image. The
 * view registers with RankingPresenter while attached, and both retry buttons run the presenter's
 * retry action. setResultPresenter hands a result presenter to the pager, and hides the tabs when
 * there is only one span. It also listens for page selection so that a page is loaded only when
 * first shown.
 */
package jp.solveren.melrotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.squareup.picasso.Picasso;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.adapter.RankingViewPagerAdapter;
import jp.solveren.melrotia.di.MainActivityComponent;
import jp.solveren.melrotia.presenter.RankingPresenter;
import jp.solveren.melrotia.presenter.RankingResultPresenter;
import jp.solveren.melrotia.view.customview.ApiErrorView;
import jp.solveren.melrotia.view.customview.LoadingImageView;

import mortar.dagger2support.DaggerService;

public class RankingView extends FrameLayout
{
    // injectされるフィールド
    RankingPresenter presenter;
    Picasso picasso;

    // find by id
    RankingResultViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    ApiErrorView apiErrorView;
    LoadingImageView loadingImage;

    public RankingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (!isInEditMode()) {
            ((MainActivityComponent) DaggerService.getDaggerComponent(context)).inject(this);
        }
    }

    /**
     * Network and maintenance retry run the same presenter action.
     */
    private void onNetworkRetry(View v)
    {
        presenter.getRetryAction().call();
    }

    private void onMaintenanceRetry(View v)
    {
        presenter.getRetryAction().call();
    }

    public void hideTabs()
    {
        tabStrip.setVisibility(GONE);
    }

    public RankingResultViewPager getViewPager()
    {
        return viewPager;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // Both overlays are hidden before takeView, so anything visible afterwards was turned
            // on by the presenter.
            apiErrorView.setVisibility(INVISIBLE);
            loadingImage.setVisibility(INVISIBLE);
            presenter.takeView(this);

            // Listeners are set again on every attach, after the presenter has taken the view.
            apiErrorView.setNetworkListener(this::onNetworkRetry);
            apiErrorView.setMaintenanceListener(this::onMaintenanceRetry);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        if (!isInEditMode()) {
            presenter.dropView(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Unlike the other views here, these lookups also run in the editor.
        viewPager = (RankingResultViewPager) findViewById(R.id.ranking_result_view_pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.ranking_result_tabs);
        apiErrorView = (ApiErrorView) findViewById(R.id.api_error_view);
        loadingImage = (LoadingImageView) findViewById(R.id.loading_image_view);
    }

    public void setErrorType(ApiErrorView.ErrorType errorType)
    {
        apiErrorView.setErrorType(errorType);
    }

    public void setLoading(boolean loading)
    {
        // INVISIBLE rather than GONE keeps the loading image's space reserved.
        loadingImage.setVisibility(loading ? VISIBLE : INVISIBLE);
    }

    public void setResultPresenter(RankingResultPresenter presenter)
    {
        // One span hides the tab row (size 1 gives GONE), while three spans give VISIBLE.
        int tabVisibility = presenter.getSpans().size() == 1 ? GONE : VISIBLE;
        tabStrip.setVisibility(tabVisibility);

        // Tabs must be set before setPresenter, because an attached pager builds its adapter
        // immediately and binds the strip.
        viewPager.setTabs(tabStrip);
        viewPager.setPresenter(presenter);
        // If the pager is not attached yet it has no adapter, so only the pager's own current item
        // changes.
        viewPager.setCurrentItem(presenter.getPageIndex());

        // The tab strip forwards the pager's page events to this listener.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                RankingViewPagerAdapter adapter = (RankingViewPagerAdapter) viewPager.getAdapter();
                // The view for a position can be null when that page has not been created.
                RankingResultView v = (RankingResultView) adapter.getViewsByPosition().get(position);

                // Only pages without an adapter fetch their span, so returning to a filled page
                // does not reload it.
                if (v != null && !v.hasAdapter()) {
                    v.loadSpan(adapter.getSpan(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }
}
