/*
 * Turns a sort order into its display label, choosing a string resource for each SortType and
 * resolving it through the supplied Context.
 */
package ui.searchconfig

import android.content.Context
import jp.solveren.melrotia.R
import search.SearchConfig.SortType

object SearchSortNames {
    /**
     * ソート順を表す文字を返す
     *
     * @param context 文字列を取得するため[Context]
     * @param searchSortType ソート順
     * @return ソート順を表す文字
     */
    fun getSortName(context: Context, searchSortType: SortType): String {
        // The when has no else, so it covers all fourteen SortType values, and a new value will
        // not compile until it is given a string.
        val id = when (searchSortType) {
            SortType.COMMENT_COUNT_ASC -> R.string.search_config_sort_name_comment_count_asc
            SortType.COMMENT_COUNT_DESC -> R.string.search_config_sort_name_comment_count_desc
            SortType.DURATION_ASC -> R.string.search_config_sort_name_duration_asc
            SortType.DURATION_DESC -> R.string.search_config_sort_name_duration_desc
            SortType.LAST_COMMENT_POSTED_AT_ASC -> R.string.search_config_sort_name_last_comment_posted_at_asc
            SortType.LAST_COMMENT_POSTED_AT_DESC -> R.string.search_config_sort_name_last_comment_posted_at_desc
            SortType.MYLIST_COUNT_ASC -> R.string.search_config_sort_name_mylist_count_asc
            SortType.MYLIST_COUNT_DESC -> R.string.search_config_sort_name_mylist_count_desc
            SortType.PERSONALIZED -> R.string.search_config_sort_name_personalized
            SortType.POPULAR -> R.string.search_config_sort_name_popular
            SortType.REGISTERED_AT_ASC -> R.string.search_config_sort_name_registerd_at_asc
            SortType.REGISTERED_AT_DESC -> R.string.search_config_sort_name_registerd_at_desc
            SortType.VIEW_COUNT_ASC -> R.string.search_config_sort_name_view_count_asc
            SortType.VIEW_COUNT_DESC -> R.string.search_config_sort_name_view_count_desc
        }
        // The text comes from the context's current resources, so the label follows that context's
        // locale and configuration.
        return context.getString(id)
    }
}
