package video.ads

/**
 * 広告リクエストに失敗したことを表す例外
 */
internal class AdRequestException(cause: Throwable) : RuntimeException(cause)
