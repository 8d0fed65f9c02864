/*
 * Defines the named frames for search results, each with its column list, and converts a frame
 * into a Frame by mapping every column to its FrameColumn.
 */
package search.result

import io.Frame

enum class SearchResultFrame(val frameName: String, val columns: List<Column>) {
    SEARCH_RESULT_SETTINGS("melrotia-search-result-settings", SearchResultColumn.values().toList()),
    SEARCH_RESULT_INFO("melrotia-searchresult-info", ItemValueType.values().toList());

    fun toFrame(): Frame {
        val name = frameName
        val columns = columns.map { it.column }

        return Frame(
            name,
            columns
        )
    }
}
