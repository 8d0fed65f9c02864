/*
 * Tells whether the first item of the search-result settings frame has the medley-free column set
 * to "1". A failed response, or a missing frame, item or value, gives false.
 */
package search.result.ui

import io.ContentFrame
import search.result.SearchResultColumn
import search.result.SearchResultFrame
import bravano.track.BravanoItemResolver

object SabiMedleyFreeChecker {
    fun isSabiMedleyFree(response: Result<List<ContentFrame>>): Boolean {
        return response.getOrNull()
            ?.firstOrNull { it.name == SearchResultFrame.SEARCH_RESULT_SETTINGS.frameName }
            ?.items
            ?.firstOrNull()
            ?.let { item -> BravanoItemResolver(item.itemValues).findTextByColumn(SearchResultColumn.IS_SEARCH_RESULT_SABI_MEDLEY_FREE) }
            ?.let { it == "1" }
            ?: false
    }
}
