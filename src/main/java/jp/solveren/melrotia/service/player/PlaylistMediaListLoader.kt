/*
 * Builds a player media list from a playlist stored in the library repository, as a
 * MediaListLoader. Both loadEmpty and load read the owner id and playlist id from whichever
 * PlaylistId subtype was given. They ask PlaylistRepository2 for the items in the configured sort
 * order and keep only entries whose media has a non-empty id, mapping each one to
 * MediaMetadataCompat. A failure on either path is rethrown as PlaylistLoadException with its
 * single GENERAL reason. The session and dispatcher passed to load are not used.
 */
package jp.solveren.melrotia.service.player

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import app.highlight2.PlaylistId
import app.highlight2.PlaylistId.FolllowingMylist as FollowingMylistPlaylistId
import app.highlight2.PlaylistId.Locallist as LocallistPlaylistId
import app.highlight2.PlaylistId.OwnMylist as OwnMylistPlaylistId
import app.highlight2.PlaylistId.WatchLater as WatchLaterPlaylistId
import app.playlist.PlaylistRepository2
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import kotlinx.coroutines.CoroutineDispatcher
import player.MediaMetadataMapper
import playlist.PlaylistItemSortOrder

class PlaylistMediaListLoader(
    private val playlistId: PlaylistId,
    private val playlistItemsOrder: PlaylistItemSortOrder,
    private val playlistInLibraryRepository: PlaylistRepository2,
    private val mediaListTitle: String
) : MediaListLoader {

    override suspend fun loadEmpty() : List<MediaMetadataCompat> {
        return try {
            // This when is used as an expression, so it must cover every PlaylistId subtype. Each
            // branch smart-casts the id to reach ownerPlaylistId and playlistId.
            when (playlistId) {
                is WatchLaterPlaylistId -> findPlaylistItems(playlistId.ownerPlaylistId, playlistId.playlistId)
                is OwnMylistPlaylistId -> findPlaylistItems(playlistId.ownerPlaylistId, playlistId.playlistId)
                is FollowingMylistPlaylistId -> findPlaylistItems(playlistId.ownerPlaylistId, playlistId.playlistId)
                is LocallistPlaylistId -> findPlaylistItems(playlistId.ownerPlaylistId, playlistId.playlistId)
            }
        } catch (e: Exception) {
            throw PlaylistLoadException(
                PlaylistLoadException.PlaylistLoadErrorReason.GENERAL, e
            )
        }
    }

    /**
     * Items whose mediaWithOwner is null, or whose media id is null or empty, are dropped, so the
     * result can be shorter than the stored playlist. For example, three stored items with one
     * missing media give two metadata entries.
     */
    private suspend fun findPlaylistItems(
        ownerPlaylistId: Long,
        playlistId: Long
    ): List<MediaMetadataCompat> {
        return playlistInLibraryRepository
            .getOrderedItems(ownerPlaylistId, playlistId, playlistItemsOrder)
            .mapNotNull { item ->
                item.mediaWithOwner?.takeIf {
                    !it.media.id.isNullOrEmpty()
                }?.let {
                    MediaMetadataMapper.buildMetadataFromMedia(it)
                }
            }
    }

    override suspend fun load(
        session: NicoSession,
        dispatcher: CoroutineDispatcher
    ) : List<MediaMetadataCompat> {
        return try {
            // Same repository lookup as loadEmpty, so both return the same items.
            when (playlistId) {
                is WatchLaterPlaylistId -> findPlaylistItems(playlistId.ownerPlaylistId, playlistId.playlistId)
                is OwnMylistPlaylistId -> findPlaylistItems(playlistId.ownerPlaylistId, playlistId.playlistId)
                is FollowingMylistPlaylistId -> findPlaylistItems(playlistId.ownerPlaylistId, playlistId.playlistId)
                is LocallistPlaylistId -> findPlaylistItems(playlistId.ownerPlaylistId, playlistId.playlistId)
            }
        } catch (e: Exception) {
            // The cause is kept, so the underlying repository error stays visible behind the
            // GENERAL reason.
            throw PlaylistLoadException(
                PlaylistLoadException.PlaylistLoadErrorReason.GENERAL, e
            )
        }
    }

    override fun getTitle(context: Context): String {
        return mediaListTitle
    }

    class PlaylistLoadException(
        val reason: PlaylistLoadErrorReason,
        cause: Throwable
    ) : Exception(cause) {

        enum class PlaylistLoadErrorReason {
            GENERAL;
        }
    }

}
