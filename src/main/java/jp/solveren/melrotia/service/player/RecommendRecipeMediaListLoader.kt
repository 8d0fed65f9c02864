/*
 * Builds the player's media list for a queue started from one video. load sends the video id to
 * the playlist client and maps the returned items to metadata, updating the title as it goes. When
 * both the cached auto-play setting and the constructor flag allow it, load also fetches
 * recommendations for the first item, logs their display, stores their ids in the shared
 * PlaybackQueue and appends them. loadEmpty only looks the video up locally. Failures in either
 * load path are rethrown as LoadException, and getTitle reads the title that the latest load left
 * behind.
 */
package jp.solveren.melrotia.service.player

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import app.api.ApiErrorCode
import app.api.ApiException
import app.highlight2.PlaybackQueue
import app.highlight2.RecommendMediaId
import app.preferences.CacheSettings
import app.support.NetworkMonitor
import app.video.owner.MediaRepository
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.R
import jp.solveren.melrotia.service.player.RecommendRecipeMediaListLoader.LoadException.ErrorReason
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import playlist2.PlaylistClient
import player.MediaMetadataMapper
import recommend.RecommendDisplayLogTracker
import recommend.RecommendFrame
import recommend.RecommendId
import recommend.WatchAutoPlayDestination
import recommend2.RecommendClient
import recommend2.RecipeType

class RecommendRecipeMediaListLoader (private val mediaId: String, mediaTitle: String?,
                                      private val isAutoRecommendPlayEnabled: Boolean = true) : MediaListLoader {

    /**
     * Starts as the constructor value, and load overwrites it for each playlist item, so after a
     * load it holds the last item's title.
     */
    private var title: String? = mediaTitle

    class LoadException(val reason: ErrorReason, cause: Throwable?) : Exception(cause) {

        enum class ErrorReason {
            INVALID_PARAMETER,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            GENERAL
        }
    }

    /**
     * Yields a one-element list when the repository finds the id and an empty list otherwise; any
     * exception here becomes LoadException with GENERAL.
     */
    override suspend fun loadEmpty() = try {
        MediaRepository().findByMediaId(mediaId)?.let {
            listOf(MediaMetadataMapper.buildMetadataFromMedia(it))
        } ?: let {
            listOf<MediaMetadataCompat>()
        }
    }
    catch (e: Exception) {
        throw LoadException(ErrorReason.GENERAL, e)
    }

    override suspend fun load(session: NicoSession, dispatcher: CoroutineDispatcher) : List<MediaMetadataCompat> {
        try {
            return withContext(dispatcher) {
                val clientContext = MelrotiaApplication.getInstance().clientContext
                val playlist = async {
                    val playlistClient = PlaylistClient(clientContext)
                    playlistClient.addWatchIdsToPlaylist(session, listOf(mediaId), "")
                }.await()
                // first() throws on an empty playlist, which the catch below turns into GENERAL;
                // watchId seeds the recommendation request and the display log.
                val watchId = playlist.items.first().video.videoId

                val items = playlist.items.map {
                    title = it.video.title
                    MediaMetadataMapper.buildVideoMetadata(it.video)
                }
                val settings = CacheSettings(MelrotiaApplication.getInstance().applicationContext)
                // With the cached setting off, only the playlist items are returned, and neither a
                // recommendation request nor a PlaybackQueue update happens.
                if (!settings.isRecommendedAutoPlay) {
                    return@withContext items
                }
                val recommendApi = RecommendClient(clientContext)
                val recommends = async {
                    // With the constructor flag off, the request is skipped and nothing is
                    // appended.
                    if (!isAutoRecommendPlayEnabled) {
                        listOf<MediaMetadataCompat>()
                    }
                    else {
                        val recommend = recommendApi.getRecommendationItemsForVideo(session, RecipeType.MELROTIA_AUTO_PLAY, watchId)
                        val recommendId = recommend.recommendId
                        val contentIds = recommend.contents.map { it.contentId }
                        RecommendDisplayLogTracker.trackContent(RecommendFrame.WATCH_AUTO_PLAY, WatchAutoPlayDestination(watchId), recommendId, contentIds)
                        val recommendedIds = recommend.contents.map {
                            val recs = RecommendId(recommendId, it.contentId)
                            RecommendMediaId(it.content.videoId, recs)
                        }
                        // Replaces the shared queue's recommended ids in the same order as
                        // contents, so each appended metadata entry lines up with its
                        // RecommendMediaId.
                        PlaybackQueue.getInstance().recommendedMediaIds = recommendedIds
                        recommend.contents.map {
                            MediaMetadataMapper.buildVideoMetadata(it.content)
                        }
                    }
                }.await()
                // Playlist items come first, then recommendations; for example, 1 item plus 3
                // recommendations gives a list of 4.
                items + recommends
            }

        } catch (e: Exception) {
            // Only the three matching ApiErrorCode values keep a specific reason; every other API
            // code and every non-API exception maps to GENERAL.
            val reason = when(e) {
                is ApiException -> {
                    when (e.errorCode) {
                        ApiErrorCode.INVALID_PARAMETER -> ErrorReason.INVALID_PARAMETER
                        ApiErrorCode.INTERNAL_SERVER_ERROR -> ErrorReason.INTERNAL_SERVER_ERROR
                        ApiErrorCode.MAINTENANCE -> ErrorReason.MAINTENANCE
                        else -> {
                            ErrorReason.GENERAL
                        }
                    }
                }
                else -> {
                    ErrorReason.GENERAL
                }
            }
            throw LoadException(reason, e)
        }
    }

    /**
     * Returns null while no title is known; with a valid network and recommendations enabled, the
     * title is wrapped in the recommend string, otherwise it is returned unchanged.
     */
    override fun getTitle(context: Context) : String? {
        return title?.let { title ->
            val connected = NetworkMonitor.hasValidNetwork(context)
            if (connected && isAutoRecommendPlayEnabled) {
                context.getString(R.string.player_playlist_title_recommend, title)
            }
            else {
                title
            }
        }
    }
}
