/*
 * Puts a media id straight into the download queue. It records a cache link for each library
 * playlist holding the media, queues the id under the given playlist with a fixed priority, and
 * inserts a WAITING cache item.
 */
package app.download

import app.mediacache.MediaCacheItem
import app.mediacache.MediaCacheItemQueue
import app.mediacache.PlaylistMediaCache
import jp.solveren.melrotia.ui.MelrotiaApplication

internal class InterceptQueueContinuation(
  private val id: String,
  private val service: MediaCacheItemService,
  private val playlistId: Long,
) {
  suspend operator fun invoke() {
    MelrotiaApplication.instance.playlistInLibraryRepository.findItemsByMediaId(id).forEach {
      // Each link uses that library entry's own playlistId, not the playlistId passed to this
      // class.
      service.stateDao.insert(PlaylistMediaCache(mediaId = id, playlistId = it.playlistId))
    }
    val queue = MediaCacheItemQueue(
      mediaCacheQueueId = 0,
      mediaId = id,
      playlistId = playlistId,
      priority = 998,
    )
    service.queueDao.insert(queue)
    val newItem =
      MediaCacheItem(mediaId = id, bytes = 0L, state = DownloadState.WAITING.state, isLegacy = false)
    service.itemDao.insert(newItem)
  }
}
