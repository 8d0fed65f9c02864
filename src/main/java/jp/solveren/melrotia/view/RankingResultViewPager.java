/*
 * Pages ranking spans built from a RankingResultPresenter. The adapter and tab strip can only be
 * wired up while attached, so setPresenter defers that work to onAttachedToWindow when the view is
 * detached. Scrolling and setCurrentItem copy the page index into both the presenter and the
 * adapter. setTabs must come before the adapter is set up, because setup binds the tab strip to
 * this pager.
 */
package jp.solveren.melrotia.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import jp.solveren.melrotia.adapter.RankingViewPagerAdapter;
import jp.solveren.melrotia.model.api.gadget.response.SearchResultPage;
import jp.solveren.melrotia.presenter.RankingResultPresenter;

public class RankingResultViewPager extends ViewPager
{
    private RankingResultPresenter presenter;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Set when a presenter arrived before attach, so onAttachedToWindow finishes the setup.
     */
    private boolean presenterPending;
    private boolean attached;

    public RankingResultViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * The adapter gets its current position before setAdapter. The tab strip is bound only after
     * setAdapter, since it builds its tabs from the pager's adapter.
     */
    private void setUpAdapter(RankingResultPresenter presenter)
    {
        RankingViewPagerAdapter adapter = new RankingViewPagerAdapter(getContext(), presenter);
        adapter.setCurrentPosition(presenter.getPageIndex());
        setAdapter(adapter);

        tabStrip.setViewPager(this);
        setCurrentItem(presenter.getPageIndex());
    }

    /**
     * Looks up the page tagged with that span; gives null when no child carries that tag.
     */
    public RankingResultView findResultView(SearchResultPage.RankingSpan span)
    {
        return (RankingResultView) findViewWithTag(span);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        attached = true;

        if (presenterPending) {
            presenter.takeView(this);
            setUpAdapter(presenter);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Scroll callbacks can arrive before an adapter exists; the guard also keeps the cast from
        // running on null.
        if (getAdapter() != null) {
            presenter.setPageIndex(position);
            ((RankingViewPagerAdapter) getAdapter()).setCurrentPosition(position);
        }
    }

    @Override
    public void setCurrentItem(int item)
    {
        super.setCurrentItem(item);
        if (getAdapter() != null) {
            ((RankingViewPagerAdapter) getAdapter()).setCurrentPosition(item);
        }
    }

    public void setPresenter(RankingResultPresenter presenter)
    {
        // Re-setting the same presenter does not drop it; only a different presenter releases the
        // old one.
        if (this.presenter != null && this.presenter != presenter) {
            this.presenter.dropView(this);
        }

        this.presenter = presenter;

        // When attached, setup happens now; otherwise it waits for onAttachedToWindow.
        if (attached) {
            setUpAdapter(presenter);
            this.presenter.takeView(this);
        } else {
            presenterPending = true;
        }
    }

    public void setTabs(PagerSlidingTabStrip tabStrip)
    {
        this.tabStrip = tabStrip;
    }

}
