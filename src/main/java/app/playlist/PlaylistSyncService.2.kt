package app.playlist

import timestamp.Timestamp
import app.uservideos.Video

/**
 * Every LOCALLIST summary gets the same summaryKind timestamp, then is synced with the same
 * itemList; with no summaries, nothing changes.
 */
class PlaylistSyncService {

    inner class LocallistSummaryUpdate(
        private val summaryKind: Timestamp,
        private val itemList: List<Video>,
    ) {
        suspend operator fun invoke() {
            val summaries = cachedPlaylistService.findOwnerPlaylistItemsSortConfigs(PlaylistKind.LOCALLIST)
            summaries.forEach {
                cachedPlaylistService.updatePlaylistCacheEnabledTimestamp(it.playlistId, summaryKind)
                syncLocallistItemsWithNvVideosStatic(it.ownerPlaylistId, it.playlistId, itemList)
            }
        }
    }
}
