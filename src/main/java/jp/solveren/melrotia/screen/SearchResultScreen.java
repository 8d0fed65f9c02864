/*
 * Navigation key for the search results view. It keeps the SearchCondition passed at construction,
 * without a null check, and returns it through getSearchCondition.
 */
package jp.solveren.melrotia.screen;

import flow.path.Path;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.flow.Layout;
import jp.solveren.melrotia.model.api.nicobus.request.SearchCondition;

@Layout(R.layout.search_result_view)
public class SearchResultScreen extends Path {
    private SearchCondition searchCondition;

    public SearchResultScreen(SearchCondition condition) {
        this.searchCondition = condition;
    }

    public SearchCondition getSearchCondition() {
        return searchCondition;
    }
}
