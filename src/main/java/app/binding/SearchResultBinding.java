/*
 * Holds typed references to the views of the fragment_search_result layout: a results
 * RecyclerView, a SwipeRefreshLayout, a search area, a SearchView and a Toolbar. inflate creates
 * the layout under an optional parent and hands its root to bind, which looks up the five views
 * and throws on the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class SearchResultBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final RecyclerView searchResultList;

    public final SwipeRefreshLayout searchResultRefreshView;

    /**
     * Declared as a plain View, so any view class found under this id is accepted.
     */
    public final View searchResultSearchArea;

    public final SearchView searchResultSearchView;

    public final Toolbar searchResultToolbar;

    public SearchResultBinding(ConstraintLayout rootView,
            RecyclerView searchResultList,
            SwipeRefreshLayout searchResultRefreshView,
            View searchResultSearchArea, SearchView searchResultSearchView,
            Toolbar searchResultToolbar) {
        this.rootView = rootView;
        this.searchResultList = searchResultList;
        this.searchResultRefreshView = searchResultRefreshView;
        this.searchResultSearchArea = searchResultSearchArea;
        this.searchResultSearchView = searchResultSearchView;
        this.searchResultToolbar = searchResultToolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The cast to ConstraintLayout happens only in the return statement, after all five lookups
     * succeed, so a missing view is reported before a wrong root type.
     */
    public static SearchResultBinding bind(View rootView) {
        int i;
        i = R.id.search_result_list;
        RecyclerView searchResultList = ViewBindings.findChildViewById(rootView, i);
        if (searchResultList != null) {
            i = R.id.search_result_refresh_view;
            SwipeRefreshLayout searchResultRefreshView = ViewBindings.findChildViewById(rootView, i);
            if (searchResultRefreshView != null) {
                i = R.id.search_result_search_area;
                View searchResultSearchArea = ViewBindings.findChildViewById(rootView, i);
                if (searchResultSearchArea != null) {
                    i = R.id.search_result_search_view;
                    SearchView searchResultSearchView = ViewBindings.findChildViewById(rootView, i);
                    if (searchResultSearchView != null) {
                        i = R.id.search_result_toolbar;
                        Toolbar searchResultToolbar = ViewBindings.findChildViewById(rootView, i);
                        if (searchResultToolbar != null) {
                            return new SearchResultBinding((ConstraintLayout) rootView, searchResultList, searchResultRefreshView, searchResultSearchArea, searchResultSearchView, searchResultToolbar);
                        }
                    }
                }
            }
        }
        // i holds the last id tried, for example R.id.search_result_search_view when the
        // SearchView is absent after three successful lookups.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static SearchResultBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the new root rather than parent; the optional
        // add below does the attaching.
        View root = inflater.inflate(R.layout.fragment_search_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return SearchResultBinding.bind(root);
    }
}
