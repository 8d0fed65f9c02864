package app.download

import android.content.Context
import androidx.room.withTransaction

internal class RemoveAllContinuation(
  private val context: Context,
  private val service: MediaCacheItemService,
) {
  suspend operator fun invoke() {
    CacheCleaner().clear(context)
    val download = MediaCacheItemDownloadInfo.instance.download
    MediaCacheItemQueueExecutor.instance.stopQueue(download = download)
    // Queue rows are deleted and the download service restarted inside one database transaction.
    service.database.withTransaction {
      service.queueDao.deleteAll()
      MediaCacheItemQueueExecutor.instance.startDownloadService()
    }
  }
}
