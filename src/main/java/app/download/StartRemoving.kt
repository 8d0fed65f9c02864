package app.download

import app.mediacache.PlaylistMediaCache

/**
 * 削除待ちにするか完全削除するか決めるのだ。
 *
 * @param ids 削除するかもしれない mediaId のリスト
 * @param playlistToRemoveLater アイテムを探すときに使う状態のリスト
 * @param playlistId 対象のプレイリスト
 */
suspend fun MediaCacheItemService.startRemoving(
    ids: List<String>,
    playlistToRemoveLater: List<DownloadState>,
    playlistId: Long,
) {
    // キューで削除扱いになっているものはリストから外す
    val mediaIds = ids.mapNotNull {
        // An id is dropped when its queue entry is marked for removal, or when findItem returns
        // null for the given states.
        val item = queueDao.getByMediaId(it)
        if (item != null && item.isRemove) null else {
            itemDao.getByMediaIdAndStates(it, playlistToRemoveLater)
        }
    }
    for (it in mediaIds) {
        val id = it.mediaId
        // At zero, the item is deleted and a PlaylistMediaCache is deleted for each of its
        // playlists. Otherwise nothing changes unless this playlist has an enabled entry.
        if (countEnabledCache(id, playlistId) == 0) {
            // 有効なキャッシュが残っていなければ、このアイテムにかかわる PlaylistMediaCache を処理する
            for (state in stateDao.getByMediaId(id).orEmpty()) {
                stateDao.delete(PlaylistMediaCache(state.mediaId, state.playlistId))
            }
            // このアイテムそのものを delete する
            itemDao.delete(id)
        } else {
            // 対象のプレイリストで有効なものがあれば、アイテムを delete して対象プレイリストの PlaylistMediaCache を処理する
            if (stateDao.getByMediaIdAndPlaylistId(id, playlistId) != null) {
                itemDao.delete(id)
                stateDao.delete(PlaylistMediaCache(id, playlistId))
            }
        }
    }
}
