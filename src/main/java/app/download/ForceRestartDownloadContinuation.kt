/*
 * Cancels each listed download and marks its item STOPPED, then restarts downloading from stopped
 * items.
 */
package app.download

internal class ForceRestartDownloadContinuation(
  private val ids: List<String>,
  private val service: MediaCacheItemService,
) {
  suspend operator fun invoke() {
    val download = MediaCacheItemDownloadInfo.getOrCreate().download
    ids.forEach { id ->
      MediaCacheItemQueueExecutor.cancelDownload(id, download)
      service.updateItemState(id, DownloadState.STOPPED)
    }
    // This runs only after the loop, so every listed id is already STOPPED when the restart
    // begins.
    service.startDownloadByStoppedItem(download = download)
  }
}
