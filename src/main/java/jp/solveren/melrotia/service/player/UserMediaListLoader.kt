/*
 * Loads a user's uploaded videos with a single playlist request, sorted by the given order after
 * converting it to the API sort key and sort order, and maps each item to media metadata. The
 * title is the fixed string passed in. API error codes are translated into
 * UserMediaListLoadException reasons.
 */
package jp.solveren.melrotia.service.player

import android.content.Context
import android.support.v4.media.MediaMetadataCompat

import app.api.ApiErrorCode
import app.api.ApiException
import app.usermedia.ItemsOrder

import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.service.player.UserMediaListLoader.UserMediaListLoadException.UserMediaListLoadErrorReason
import jp.solveren.melrotia.ui.MelrotiaApplication

import kotlinx.coroutines.CoroutineDispatcher

import player.MediaMetadataMapper

import playlist2.PlaylistClient

import sort.SortKey
import sort.SortOrder

/**
 * Keeps no state between calls beyond its constructor arguments, so each load repeats the same
 * request.
 */
class UserMediaListLoader(
    private val userId: Long,
    private val itemsOrder: ItemsOrder,
    private val mediaListTitle: String
) : MediaListLoader {
    override suspend fun loadEmpty(): List<MediaMetadataCompat> = emptyList()

    override suspend fun load(session: NicoSession, dispatcher: CoroutineDispatcher): List<MediaMetadataCompat> {
        // The client context is read before the try, so a failure here propagates as is and is not
        // wrapped.
        val context = MelrotiaApplication.getInstance().clientContext
        return try {
            val playlistResponse = PlaylistClient(context)
                .getPlaylistFromUserUploaded(
                    session,
                    userId,
                    SortKey.toApiSortKey(itemsOrder.sortKey),
                    SortOrder.toApiSortOrder(itemsOrder.sortOrder)
                )
            // Only the items of this one response are mapped; an empty response gives an empty
            // list.
            playlistResponse.items.map { MediaMetadataMapper.buildVideoMetadata(it.video) }
        } catch (exception: Exception) {
            // Codes outside the five listed, and any exception that is not an ApiException, become
            // GENERAL; the original exception is kept as the cause.
            val reason = if (exception is ApiException) {
                when (exception.errorCode) {
                    ApiErrorCode.INVALID_PARAMETER -> UserMediaListLoadErrorReason.INVALID_PARAMETER
                    ApiErrorCode.FORBIDDEN -> UserMediaListLoadErrorReason.FORBIDDEN
                    ApiErrorCode.NOT_FOUND -> UserMediaListLoadErrorReason.NOT_FOUND
                    ApiErrorCode.INTERNAL_SERVER_ERROR -> UserMediaListLoadErrorReason.INTERNAL_SERVER_ERROR
                    ApiErrorCode.MAINTENANCE -> UserMediaListLoadErrorReason.MAINTENANCE
                    else -> UserMediaListLoadErrorReason.GENERAL
                }
            } else {
                UserMediaListLoadErrorReason.GENERAL
            }
            throw UserMediaListLoadException(reason, exception)
        }
    }

    override fun getTitle(context: Context): String = mediaListTitle

    class UserMediaListLoadException(val reason: UserMediaListLoadErrorReason, throwable: Throwable) : Exception(throwable) {
        enum class UserMediaListLoadErrorReason {
            INVALID_PARAMETER,
            FORBIDDEN,
            NOT_FOUND,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            GENERAL
        }
    }
}
