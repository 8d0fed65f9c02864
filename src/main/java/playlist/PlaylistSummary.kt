package playlist

import app.playlist.PlaylistKind
import app.library.playlist.PlaylistInLibrary
import timestamp.Timestamp
import player.PlaybackOwner
import java.io.Serializable

/**
 * Serializable, so a summary can be stored in a Bundle.
 */
interface PlaylistSummary : Serializable {
    val ownerPlaylistId: Long
    val createdAt: Long
    val type: PlaylistKind
    val updatedAt: Long
    val isPrivate: Boolean
    val title: String
    val itemsCount: Int
    val limit: Long?
    val ownerId: String?
    val creatorName: String?
    val ownerUser: PlaybackOwner?
    val description: String?
    val ownerName: String?
    val group: Timestamp?
    val isOwner: Boolean
    val itemsOrder: PlaylistItemSortOrder
    /**
     * Read-only exactly when group is null.
     */
    val isReadOnly: Boolean
        get() = group == null

    companion object PlaylistSummaryFactory {
        /**
         * Always returns a new PlaylistSummaryData. A null argument keeps the source's value, so
         * copyWith(s, title = "A") changes only the title.
         */
        fun copyWith(playlistSummary: PlaylistSummary,
                     title: String? = null,
                     itemsCount: Int? = null,
                     itemsOrder: PlaylistItemSortOrder? = null,
                     isPrivate: Boolean? = null): PlaylistSummary {
            return PlaylistSummaryData(
                playlistSummary.ownerPlaylistId,
                playlistSummary.createdAt,
                playlistSummary.type,
                playlistSummary.updatedAt,
                isPrivate ?: playlistSummary.isPrivate,
                title ?: playlistSummary.title,
                itemsCount ?: playlistSummary.itemsCount,
                playlistSummary.limit,
                playlistSummary.ownerId,
                playlistSummary.creatorName,
                playlistSummary.ownerUser,
                playlistSummary.description,
                playlistSummary.ownerName,
                playlistSummary.group,
                playlistSummary.isOwner,
                itemsOrder ?: playlistSummary.itemsOrder
            )
        }

        fun fromLibraryItem(playlistInLibrary: PlaylistInLibrary): PlaylistSummary {
            val ownerPlaylist = playlistInLibrary.ownerPlaylist
            val playlist = playlistInLibrary.playlistWithOwner.playlist
            val owner = playlistInLibrary.playlistWithOwner.owner
            // thumbnailMedia is null when no sample item has both a media file and a thumbnail
            // URL. The two fields taken from it are then null.
            val thumbnailItem = playlistInLibrary.sampleItemWithMedias.firstOrNull { it.hasMediaFile() && it.itemWithMedia?.media?.thumbnailUrl != null }
            val thumbnailMedia = thumbnailItem?.itemWithMedia?.media
            return PlaylistSummaryData(
                ownerPlaylistId = ownerPlaylist.id,
                createdAt = playlist.id,
                type = playlist.type,
                updatedAt = playlist.specificId,
                isPrivate = playlist.isPrivate,
                title = playlist.title,
                itemsCount = playlist.itemsCount,
                limit = playlist.itemsTotalDuration,
                ownerId = playlistInLibrary.libraryOwner.name,
                creatorName = owner?.name,
                ownerUser = owner?.let(PlaybackOwner.OwnerIdentifierFactory::create),
                description = thumbnailMedia?.id,
                ownerName = thumbnailMedia?.thumbnailUrl,
                group = playlist.cacheEnabledTimestamp,
                isOwner = ownerPlaylist.isMediaCacheEnabled,
                itemsOrder = PlaylistItemSortOrder.from(ownerPlaylist.itemsSortKey, ownerPlaylist.itemsSortOrder)
            )
        }
    }
}
