package live.schedule

import timestamp.Timestamp

/**
 * 生放送の放送時間。
 */
data class VideoLive(
    val programId: String,
    val beginAt: Timestamp,
    val endAt: Timestamp
)
