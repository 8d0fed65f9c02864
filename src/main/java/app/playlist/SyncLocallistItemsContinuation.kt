/*
 * Re-caches a local list's existing items from fetched videos, removes stale items using
 * latestTime, then saves the new item count in the summary.
 */
package app.playlist

import app.uservideos.Video
import commonutil.TimePointUtils

/**
 * ローカルリストのアイテムを動画情報で同期します。
 */
suspend fun PlaylistSyncService.continueSyncLocallistItems(playlistId: Long, videos: List<Video>, latestTime: Long) {
    val processedVideoIds = playlistItemRepository.listAllMediaIds(playlistId)
    // Only videos already in the playlist are refreshed; other videos are ignored rather than
    // added.
    val targetVideos = videos.filter { it.videoId in processedVideoIds }
    // One timestamp is shared by every item cached in this pass.
    val now = TimePointUtils.now()
    targetVideos.forEach { cachedPlaylistItemService.cachePlaylistItemFromNvVideo(playlistId, it, now, false) }
    playlistRepository.deleteStalePlaylistItems(latestTime, playlistId)
    // The count is taken after deletion, so the summary reflects the remaining items.
    val itemCountInPage = playlistItemRepository.countPlaylistItems(playlistId)
    playlistRepository.updatePlaylistSummary(playlistId, null, null, null, itemCountInPage)
}
