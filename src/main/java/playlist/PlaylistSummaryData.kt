/*
 * A data class implementing PlaylistSummary, so equality, hashing, toString and copy are generated
 * from every constructor field.
 */
package playlist

import app.playlist.PlaylistKind
import timestamp.Timestamp
import player.PlaybackOwner

/**
 * itemsOrder is the only var. Changing it changes equals and hashCode, so an instance whose order
 * may change should not be kept as a set element or map key.
 */
data class PlaylistSummaryData(
    override val ownerPlaylistId: Long,
    override val playlistId: Long,
    override val type: PlaylistKind,
    override val specificId: Long,
    override val isPrivate: Boolean,
    override val title: String,
    override val itemsCount: Int,
    override val itemsTotalDuration: Long?,
    override val libraryOwnerName: String,
    override val playlistOwnerName: String?,
    override val playlistOwnerIdentifier: PlaybackOwner?,
    override val thumbnailMediaId: String?,
    override val thumbnailUrl: String?,
    override val cacheEnabledTimestamp: Timestamp?,
    override val isMediaCacheEnabled: Boolean,
    override var itemsOrder: PlaylistItemSortOrder
) : PlaylistSummary
