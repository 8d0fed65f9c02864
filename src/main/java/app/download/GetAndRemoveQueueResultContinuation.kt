/*
 * Takes one queue entry off the queue and turns it into the cache item to act on next, or null
 * when nothing is left to do. A non-remove entry yields a fresh WAITING item unless the media
 * already succeeded. A remove entry either unlinks only this playlist or unlinks all playlists and
 * marks the media READY_TO_REMOVE.
 */
package app.download

import app.mediacache.MediaCacheItem
import app.mediacache.MediaCacheItemQueue
import app.mediacache.PlaylistMediaCache
import commonutil.Logger

internal class GetAndRemoveQueueResultContinuation(
  private val service: MediaCacheItemService,
  private val queue: MediaCacheItemQueue,
) {
  suspend operator fun invoke(): MediaCacheItem? {
    // The queue row is removed even on paths that return null.
    service.queueDao.delete(queue)
    Logger.logDebug(MediaCacheItemService.TAG, "delete queue: ${queue.mediaId}")
    Logger.logDebug(MediaCacheItemService.TAG, "isRemove: ${queue.isRemove}")
    if (!queue.isRemove) {
      val item = service.itemDao.getByMediaId(queue.mediaId)
      // A download that already succeeded needs no new item, so the existing row is kept and null
      // is returned.
      if (item?.state == DownloadState.SUCCEEDED.state) {
        return null
      }
      val newItem =
        MediaCacheItem(
          mediaId = queue.mediaId,
          bytes = 0L,
          state = DownloadState.WAITING.state,
          isLegacy = false,
        )
      service.itemDao.insert(newItem)
      Logger.logDebug(MediaCacheItemService.TAG, "inserted cache item")
      return newItem
    } else {
      val state = service.stateDao
      val playlistMedia = state.getByMediaIdAndPlaylistId(
        mediaId = queue.mediaId,
        playlistId = queue.playlistId,
      ) ?: return null

      val playlistMedias = state.getByMediaId(mediaId = queue.mediaId).orEmpty()
      val enabledCache = service.countEnabledCache(
        mediaId = queue.mediaId,
        playlistId = queue.playlistId,
      )
      // A nonzero count of enabled caches keeps the media, so only this playlist's link is
      // deleted.
      return if (enabledCache != 0) {
        service.itemDao.getByMediaId(mediaId = queue.mediaId)?.let { service.itemDao.update(mediaCacheItem = it) }

        // delete the item after updating MediaCacheItem
        state.delete(PlaylistMediaCache(mediaId = queue.mediaId, playlistId = queue.playlistId))
        return null
      } else {
        // With no enabled cache left, every playlist link for this media is deleted before it is
        // marked for removal.
        playlistMedias.forEach { state.delete(PlaylistMediaCache(mediaId = it.mediaId, playlistId = it.playlistId)) }
        service.itemDao.updateState(mediaId = queue.mediaId, state = DownloadState.READY_TO_REMOVE)
        MediaCacheItem(
          mediaId = queue.mediaId,
          bytes = 0L,
          state = DownloadState.READY_TO_REMOVE.state,
          isLegacy = false,
        )
      }
    }
  }
}
