package app.playlist

import app.video.owner.MylistSortKey
import app.video.owner.SortOrder
import tz.k_2

data class OwnerPlaylist(

    val id: Long = 0,
    val ownerId: Long,
    val playlistId: Long,
    val customSortOrder: Int,
    val itemsSortKey: MylistSortKey,
    val itemsSortOrder: SortOrder,
    val isInvisible: Boolean,
    val isMediaCacheEnabled: Boolean,
    val addedDateTime: k_2? = null,
    val invisibleSetDateTime: k_2? = null,
    val pinnedDateTime: k_2? = null,
    val lastPlayedDateTime: k_2? = null,
) {

    /**
     * Pinning is recorded only by its timestamp, so clearing pinnedDateTime unpins the playlist.
     */
    val isPinned: Boolean
        get() = pinnedDateTime != null

    companion object Factory
}
