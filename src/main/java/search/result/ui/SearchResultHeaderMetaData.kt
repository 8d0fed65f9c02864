/*
 * Holds the values one search header row is drawn from, and its equality drives header diffing.
 */
package search.result.ui

data class SearchResultHeaderMetaData(
    val totalCount: Long,
    val isPremium: Boolean,
    val isEventMode: Boolean
)
