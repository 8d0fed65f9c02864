/*
 * Deletes this playlist's queue row for each given media id, one DAO delete per id.
 */
package app.download

internal class DeleteQueueByContinuation(
  private val ids: List<String>,
  private val service: MediaCacheItemService,
  private val playlistId: Long,
) {
  suspend operator fun invoke() =
    ids.forEach {
      service.queueDao.delete(mediaId = it, playlistId = playlistId)
    }
}
