/*
 * Runs a paged video search through ApiRequestExecutor.requestWithSession, building search
 * criteria from a SearchConfig and one search string. An ApiException from that call is rethrown
 * as SearchException with a coarser reason and the original kept as cause. Any other exception
 * propagates unchanged.
 */
package app.videosearch

import app.api.ApiErrorCode
import app.api.ApiException
import app.api4.ApiRequestExecutor
import app.filter.FilterMaskMode
import jp.solveren.melrotia.ui.MelrotiaApplication
import search.SearchConfig
import search2.SearchCriteria
import search2.SearchResult
import search2.VideoSearchApi

class VideoSearchService {

    suspend fun search(
        searchKeyword: String,
        searchConfig: SearchConfig,
        searchByUser: Boolean,
        pageSize: Int,
        page: Int
    ): SearchResult {
        return try {
            ApiRequestExecutor.requestWithSession({
                // Sort key, sort order, page size and page come straight from the arguments. The
                // search string becomes the keyword or the tag depending on targetType. Any other
                // target type sets neither.
                val criteria = SearchCriteria.Builder(searchConfig.sortType.sortKey, searchConfig.sortType.sortOrder, pageSize, page).also { criteriaBuilder ->
                    when (searchConfig.targetType) {
                        SearchConfig.SearchType.KEYWORD -> criteriaBuilder.keyword = searchKeyword
                        SearchConfig.SearchType.TAG -> criteriaBuilder.tag = searchKeyword
                        else -> {}
                    }
                }.build()
                VideoSearchApi(MelrotiaApplication.getInstance().clientContext)
                    .searchVideo(criteria, searchByUser, FilterMaskMode.FILTER)
            })
        } catch (e: ApiException) {
            // INVALID_PARAMETER and INTERNAL_SERVER_ERROR map to reasons of the same name. Every
            // other code, such as a session error, becomes GENERAL.
            throw SearchException(
                reason = when (e.errorCode) {
                    ApiErrorCode.INVALID_PARAMETER -> SearchException.SearchErrorReason.INVALID_PARAMETER
                    ApiErrorCode.INTERNAL_SERVER_ERROR -> SearchException.SearchErrorReason.INTERNAL_SERVER_ERROR
                    else -> SearchException.SearchErrorReason.GENERAL
                },
                cause = e
            )
        }
    }

    class SearchException(val reason: SearchErrorReason, cause: Throwable) : Exception(cause) {

        enum class SearchErrorReason {
            INVALID_PARAMETER,
            INTERNAL_SERVER_ERROR,
            GENERAL
        }
    }
}
