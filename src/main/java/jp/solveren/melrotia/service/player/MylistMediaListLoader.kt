/*
 * Builds a player media list from a mylist fetched over the network, as a MediaListLoader. load
 * asks PlaylistClient for the mylist's items, using the optional order's default sort key and sort
 * order, and turns each item's video into MediaMetadataCompat. Any failure is rethrown as
 * MylistLoadException, whose reason sorts ApiException error codes into a few kinds. loadEmpty
 * yields no items, and getTitle returns the title given at construction.
 */
package jp.solveren.melrotia.service.player

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import app.api.ApiErrorCode
import app.api.ApiException
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CoroutineDispatcher
import player.MediaMetadataMapper
import playlist2.PlaylistClient
import velvevia.ItemsOrder

class MylistMediaListLoader(
    private val mylistId: Long, private val itemsOrder: ItemsOrder?, private val mediaListTitle: String
) : MediaListLoader {

    /**
     * Returns an empty list without making any request, so unlike load it needs no session.
     */
    override suspend fun loadEmpty(): List<MediaMetadataCompat> {
        return emptyList()
    }

    override suspend fun load(session: NicoSession, dispatcher: CoroutineDispatcher): List<MediaMetadataCompat> {
        val clientContext = MelrotiaApplication.getInstance().clientContext
        try {
            // A null itemsOrder passes null for both the sort key and the sort order to the
            // client.
            val nicoplaylistItems = PlaylistClient(clientContext).getPlaylistFromMylist(
                session,
                mylistId,
                itemsOrder?.defaultSortKey,
                itemsOrder?.defaultSortOrder
            ).items
            return nicoplaylistItems.map { MediaMetadataMapper.buildVideoMetadata(it.video) }
        } catch (e: Exception) {
            // Every exception from the fetch or the mapping is wrapped here, with the original
            // kept as the cause. Only the four ApiException codes listed below get their own
            // reason. Any other code, or any other exception type, becomes GENERAL.
            throw MylistLoadException(
                when (e) {
                    is ApiException -> when (e.errorCode) {
                        ApiErrorCode.INVALID_PARAMETER -> MylistLoadException.MylistLoadErrorReason.INVALID_PARAMETER
                        ApiErrorCode.NOT_FOUND -> MylistLoadException.MylistLoadErrorReason.NOT_FOUND
                        ApiErrorCode.INTERNAL_SERVER_ERROR -> MylistLoadException.MylistLoadErrorReason.INTERNAL_SERVER_ERROR
                        ApiErrorCode.MAINTENANCE -> MylistLoadException.MylistLoadErrorReason.MAINTENANCE
                        else -> MylistLoadException.MylistLoadErrorReason.GENERAL
                    }
                    else -> MylistLoadException.MylistLoadErrorReason.GENERAL
                }, e
            )
        }
    }

    override fun getTitle(context: Context): String {
        return mediaListTitle
    }

    class MylistLoadException(
        val reason: MylistLoadErrorReason, cause: Throwable
    ) : Exception(cause) {

        enum class MylistLoadErrorReason {
            INVALID_PARAMETER,
            NOT_FOUND,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            GENERAL;
        }
    }

}
