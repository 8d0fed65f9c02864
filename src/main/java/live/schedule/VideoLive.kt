package live.schedule

import kv.Timestamp

/**
 * 生放送の放送時間。
 */
data class VideoLive(
    val programId: String,
    val beginAt: Timestamp,
    val endAt: Timestamp
)
