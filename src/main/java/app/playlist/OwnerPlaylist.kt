/*
 * Records one owner's settings for a playlist: its custom position, how its items are sorted,
 * visibility and media-cache flags, and optional timestamps.
 */
package app.playlist

import app.video.owner.MylistSortKey
import app.video.owner.SortOrder
import org.threeten.bp.OffsetDateTime

data class OwnerPlaylist(

    val id: Long = 0,
    val ownerId: Long,
    val playlistId: Long,
    val customSortOrder: Int,
    val itemsSortKey: MylistSortKey,
    val itemsSortOrder: SortOrder,
    val isInvisible: Boolean,
    val isMediaCacheEnabled: Boolean,
    val addedDateTime: OffsetDateTime? = null,
    val invisibleSetDateTime: OffsetDateTime? = null,
    val pinnedDateTime: OffsetDateTime? = null,
    val lastPlayedDateTime: OffsetDateTime? = null,
) {

    /**
     * A playlist counts as pinned exactly when pinnedDateTime is set; there is no separate flag.
     */
    val isPinned: Boolean
        get() = pinnedDateTime != null

    companion object Factory
}
