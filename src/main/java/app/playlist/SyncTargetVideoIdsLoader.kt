/*
 * Returns up to limit video IDs from cached playlist items, following the playlist's stored sort
 * order.
 */
package app.playlist

import playlist.PlaylistItemSortOrder

/**
 * プレイリストの表示順で同期対象の動画IDを取得します。
 */
suspend fun PlaylistSyncService.loadSyncTargetVideoIds(playlistId: Long, limit: Long): List<String> {
    val playlist = playlistRepository.findPlaylist(playlistId)
    // 表示順が取得できない場合は登録順の降順
    val sortOrder = playlist?.let {
        PlaylistItemSortOrder.from(it.summary.sortKey, it.summary.sortOrder)
    } ?: PlaylistItemSortOrder.ADDED_AT_DESC
    // Items without a videoId are dropped, so the result may be shorter than limit.
    return cachedPlaylistItemService.listPlaylistItems(playlistId, limit, sortOrder)
        .mapNotNull { it.item.videoId }
}
