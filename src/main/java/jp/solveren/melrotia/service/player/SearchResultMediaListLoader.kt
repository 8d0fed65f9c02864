/*
 * Builds a playback queue that continues a search. It fetches, in parallel, one page of search
 * results from an offset and the videos already queued, then merges them with the queued videos
 * first and duplicate video IDs removed. The merged size is kept in totalCount, which getTitle
 * later passes to the title generator, so the title shows a real count only after a successful
 * load. Any failure is rethrown as SearchLoadException, carrying a reason mapped from the service
 * error.
 */
package jp.solveren.melrotia.service.player

import android.content.Context
import android.support.v4.media.MediaMetadataCompat

import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.service.player.SearchResultMediaListLoader.SearchLoadException.SearchLoadErrorReason
import jp.solveren.melrotia.ui.MelrotiaApplication

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

import es.VideoService

import player.MediaMetadataMapper

import playlist2.PlaylistClient

import search.SearchConfig
import search.SearchService

class SearchResultMediaListLoader(
    private val searchWord: String,
    private val searchConfig: SearchConfig,
    private val searchResultMediaListTitleGenerator: MediaListTitleGenerator,
    private val currentMediaIds: List<String>,
    private val offset: Int?
) : MediaListLoader {
    /**
     * Size of the last merged list; it stays 0 until a load succeeds and is not reset when a later
     * load fails.
     */
    private var totalCount: Int = 0

    override suspend fun loadEmpty(): List<MediaMetadataCompat> = emptyList()

    override suspend fun load(session: NicoSession, dispatcher: CoroutineDispatcher): List<MediaMetadataCompat> {
        return try {
            // Without an explicit offset, the next search page starts after the items already
            // queued; for example, 30 current IDs and a null offset search from 30.
            val actualOffset: Int = if (offset != null) {
                offset
            } else {
                currentMediaIds.size
            }

            // Both fetches run as child coroutines of this block, so withContext returns only
            // after both finish, and a failure in either reaches the catch below.
            withContext(Dispatchers.IO) {
                val context = MelrotiaApplication.getInstance().clientContext

                val searchResultItemsDeferred = async {
                    val searchService = SearchService(PlaylistClient(context))
                    val searchResultItems = searchService.search(session, searchWord, searchConfig, actualOffset)
                    searchResultItems.items.map { it.video }
                }

                val currentPlaylistItemsDeferred = async {
                    val videoService = VideoService(context)
                    videoService.getNvVideosWithRepeat(currentMediaIds)
                }

                // Current items come first; search results already in the list are dropped
                val allPlaylistItems = listOf(currentPlaylistItemsDeferred, searchResultItemsDeferred).awaitAll().flatten()
                // distinctBy keeps the first occurrence, so a video that is both queued and found
                // by search keeps its queued position; for example, queued [a, b] plus results [b,
                // c] gives [a, b, c].
                val deduplicateItems = allPlaylistItems.distinctBy { it.videoId }
                val mediaList = deduplicateItems.map { video -> MediaMetadataMapper.buildVideoMetadata(video) }
                totalCount = mediaList.size
                mediaList
            }
        } catch (throwable: Exception) {
            // Search and video errors map onto the same VIDEO_GET_* reasons, so the reason alone
            // does not say which request failed; any other exception becomes GENERAL.
            val reason = when (throwable) {
                is SearchService.SearchException -> {
                    when (throwable.reason) {
                        SearchService.SearchException.SearchErrorReason.INTERNAL_SERVER_ERROR -> SearchLoadErrorReason.VIDEO_GET_INTERNAL_SERVER_ERROR
                        SearchService.SearchException.SearchErrorReason.MAINTENANCE -> SearchLoadErrorReason.VIDEO_GET_MAINTENANCE
                        SearchService.SearchException.SearchErrorReason.INVALID_PARAMETER -> SearchLoadErrorReason.VIDEO_GET_INVALID_PARAMETER
                        else -> SearchLoadErrorReason.VIDEO_GET_GENERAL
                    }
                }
                is VideoService.VideoException -> {
                    when (throwable.reason) {
                        VideoService.VideoException.VideoErrorReason.INTERNAL_SERVER_ERROR -> SearchLoadErrorReason.VIDEO_GET_INTERNAL_SERVER_ERROR
                        VideoService.VideoException.VideoErrorReason.MAINTENANCE -> SearchLoadErrorReason.VIDEO_GET_MAINTENANCE
                        VideoService.VideoException.VideoErrorReason.INVALID_PARAMETER -> SearchLoadErrorReason.VIDEO_GET_INVALID_PARAMETER
                        VideoService.VideoException.VideoErrorReason.GENERAL -> SearchLoadErrorReason.VIDEO_GET_GENERAL
                    }
                }
                else -> {
                    SearchLoadErrorReason.GENERAL
                }
            }
            // The original exception is kept as the cause.
            throw SearchLoadException(reason, throwable)
        }
    }

    /**
     * Smartlist titles are returned as is; search titles are rebuilt on each call from the current
     * totalCount.
     */
    override fun getTitle(context: Context): String {
        return when (searchResultMediaListTitleGenerator) {
            is MediaListTitleGenerator.SmartlistMediaListTitleGenerator -> {
                searchResultMediaListTitleGenerator.title
            }
            is MediaListTitleGenerator.SearchResultContinuousPlayTitleGenerator -> {
                searchResultMediaListTitleGenerator.buildTitle(context, totalCount)
            }
        }
    }

    class SearchLoadException(val reason: SearchLoadErrorReason, throwable: Throwable) : Exception(throwable) {
        enum class SearchLoadErrorReason {
            VIDEO_GET_INTERNAL_SERVER_ERROR,
            VIDEO_GET_MAINTENANCE,
            VIDEO_GET_INVALID_PARAMETER,
            VIDEO_GET_GENERAL,
            GENERAL
        }
    }
}
