/*
 * A single search-result setting column, stored under its camelCase key as a TEXT column.
 */
package search.result

import io.FrameColumn

enum class SearchResultColumn(override val key: String, override val columnType: FrameColumn.ColumnType): Column {
    IS_SEARCH_RESULT_SABI_MEDLEY_FREE("isSearchResultSabiMedleyFree", FrameColumn.ColumnType.TEXT);
}
