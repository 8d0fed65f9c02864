/*
 * Contract for running a video search that returns one SearchResult page.
 */
package search2

import app.filter.FilterMaskMode

interface SearchApi {

    fun searchVideo(searchCriteria: SearchCriteria, searchByUser: Boolean, sensitiveContentsType: FilterMaskMode, isLockTag: Boolean = false): SearchResult

}
