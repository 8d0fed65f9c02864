package app.download

internal class DeleteQueueByContinuation(
  private val ids: List<String>,
  private val service: MediaCacheItemService,
  private val timeout: Long,
) {
  suspend operator fun invoke() =
    ids.forEach {
      service.queueDao.deleteQueue(mediaId = it, timeout = timeout)
    }
}
