/*
 * Defines the order and labels in which search sort types are offered. getSortTypes sorts every
 * SortType value by its fixed rank, and getSortTypeLabels maps that same sequence to names.
 * Because of this, a position in the label list and the same position in the sort type list refer
 * to the same sort type, and the sort spinner relies on that to turn a chosen position back into a
 * SortType.
 */
package app.smartlist

import android.content.Context
import search.SearchConfig
import ui.searchconfig.SearchSortNames

object SearchSortTypes {

    /**
     * Compares by rank, so POPULAR (0) comes before PERSONALIZED (1), and DURATION_ASC (13) comes
     * last.
     */
    private class SortTypeComparator : Comparator<SearchConfig.SortType> {
        override fun compare(o1: SearchConfig.SortType, o2: SearchConfig.SortType) =
            compareValues(
                SearchSortTypes.getSortTypeIndex(o1),
                SearchSortTypes.getSortTypeIndex(o2)
            )
    }

    fun getSortTypes(): List<SearchConfig.SortType> {
        return SearchConfig.SortType.values().toList().sortedWith(SortTypeComparator())
    }

    /**
     * Builds labels from getSortTypes, so they line up index for index with that list.
     */
    fun getSortTypeLabels(context: Context): List<String> {
        return getSortTypes().map {
            getSortTypeLabel(context, it)
        }
    }

    /**
     * As an expression without else, this when must cover every SortType value, so a new value
     * needs a rank here. The ranks 0 to 13 are distinct, which gives a single fixed order.
     */
    private fun getSortTypeIndex(searchSortType: SearchConfig.SortType): Int {
        return when (searchSortType) {
            SearchConfig.SortType.POPULAR -> 0
            SearchConfig.SortType.PERSONALIZED -> 1

            SearchConfig.SortType.REGISTERED_AT_DESC -> 2
            SearchConfig.SortType.VIEW_COUNT_DESC -> 3
            SearchConfig.SortType.MYLIST_COUNT_DESC -> 4
            SearchConfig.SortType.LAST_COMMENT_POSTED_AT_DESC -> 5

            SearchConfig.SortType.LAST_COMMENT_POSTED_AT_ASC -> 6
            SearchConfig.SortType.VIEW_COUNT_ASC -> 7
            SearchConfig.SortType.COMMENT_COUNT_DESC -> 8
            SearchConfig.SortType.COMMENT_COUNT_ASC -> 9
            SearchConfig.SortType.MYLIST_COUNT_ASC -> 10
            SearchConfig.SortType.REGISTERED_AT_ASC -> 11
            SearchConfig.SortType.DURATION_DESC -> 12
            SearchConfig.SortType.DURATION_ASC -> 13
        }
    }

    fun getSortTypeLabel(context: Context, searchSortType: SearchConfig.SortType): String {
        return SearchSortNames.getSortName(context, searchSortType)
    }
}
