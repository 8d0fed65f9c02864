/*
 * Runs a tag or keyword search through the playlist API and returns the resulting Playlist. The
 * sort key and order come from the config's sortType, and the target type decides whether the word
 * goes into the criteria as a tag or as a keyword. Any failure is rethrown as a SearchException:
 * known ApiException codes map to a matching reason, and every other failure maps to GENERAL.
 */
package search

import app.api.ApiErrorCode
import app.api.ApiException
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import playlist2.Playlist
import playlist2.PlaylistApi
import search2.SearchCriteria

class SearchService(private val playlistService: PlaylistApi) {
    suspend fun search(
        session: NicoSession,
        searchWord: String,
        searchConfig: SearchConfig,
        offset: Int
    ): Playlist {
        // Sort key and order come from the config. Paging is by the limit and offset passed below.
        val criteria: SearchCriteria.Builder = SearchCriteria.Builder(sortKey = searchConfig.sortType.sortKey, sortOrder = searchConfig.sortType.sortOrder, pageSize = 500, page = 1)
        // If targetType is neither TAG nor KEYWORD, this code sets neither field, so the criteria
        // carry only the sort and paging values.
        if (searchConfig.targetType == SearchConfig.SearchType.TAG) {
            criteria.tag = searchWord
        } else if (searchConfig.targetType == SearchConfig.SearchType.KEYWORD) {
            criteria.keyword = searchWord
        }

        try {
            // The try covers criteria.build() as well as the request, so a failure there is
            // wrapped the same way. For example, an ApiException with code MAINTENANCE surfaces as
            // SearchException(reason = MAINTENANCE).
            return playlistService.getPlaylistFromSearch(session, criteria.build(), 500, offset)
        } catch (exception: Exception) {
            val reason =
                    if (exception is ApiException) {
                        when ((exception as ApiException).getErrorCode()) {
                            ApiErrorCode.INTERNAL_SERVER_ERROR -> SearchService.SearchException.SearchErrorReason.INTERNAL_SERVER_ERROR
                            ApiErrorCode.MAINTENANCE -> SearchService.SearchException.SearchErrorReason.MAINTENANCE
                            ApiErrorCode.INVALID_PARAMETER -> SearchService.SearchException.SearchErrorReason.INVALID_PARAMETER
                            else -> {
                                SearchService.SearchException.SearchErrorReason.GENERAL
                            }
                        }
                    } else {
                        SearchService.SearchException.SearchErrorReason.GENERAL
                    }
            // The original exception is kept as the cause, so callers can switch on reason and
            // still reach the underlying error.
            throw SearchService.SearchException(reason, exception)
        }
    }

    /**
     * Callers branch on reason rather than parsing messages. A plain IOException, or any other
     * non-API error, arrives here with GENERAL.
     */
    class SearchException(val reason: SearchErrorReason, throwable: Throwable?) : Exception(throwable) {
        enum class SearchErrorReason {
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            INVALID_PARAMETER,
            GENERAL,
        }
    }

    companion object
}
