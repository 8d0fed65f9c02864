/*
 * Serves a ViewPager one ranking page for each span the presenter reports, with the page count and
 * titles read from the presenter's current span list. Each page is a newly inflated
 * RankingResultView given its span, also as its tag, the presenter, and whether it sits at the
 * current position. The view is then recorded by position in a map that callers can read.
 */
package jp.solveren.melrotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;
import java.util.Map;

import jp.solveren.melrotia.model.api.gadget.response.SearchResultPage;
import jp.solveren.melrotia.presenter.RankingResultPresenter;
import jp.solveren.melrotia.view.RankingResultView;

public class RankingViewPagerAdapter extends PagerAdapter {
    private Context context;
    private RankingResultPresenter presenter;
    /**
     * Keyed by pager position. A page instantiated again for the same position replaces the
     * earlier entry.
     */
    private Map<Integer, RankingResultView> viewsByPosition = new HashMap<Integer, RankingResultView>();
    private int currentPosition;

    public RankingViewPagerAdapter(final Context context, final RankingResultPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public Map<Integer, RankingResultView> getViewsByPosition() {
        return viewsByPosition;
    }

    public SearchResultPage.RankingSpan getSpan(int position) {
        return (SearchResultPage.RankingSpan) presenter.getSpans().get(position);
    }

    /**
     * Affects only pages instantiated afterwards; views already created keep the flag they were
     * given.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return presenter.getSpans().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getSpan(position).getTitleString(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final RankingResultView view = (RankingResultView) LayoutInflater
                .from(context)
                .inflate(2131558623, container, false);
        final SearchResultPage.RankingSpan span = getSpan(position);
        view.setTag(span);
        view.setSpan(span);
        view.setPresenter(presenter);
        view.setCurrentPosition(position == currentPosition);
        viewsByPosition.put(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page object, so an identity comparison
        // matches them.
        return view == object;
    }
}
