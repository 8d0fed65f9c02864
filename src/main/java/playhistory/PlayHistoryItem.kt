package playhistory

import app.uservideos.Video
import timestamp.Timestamp

/**
 * 再生履歴で表示するアイテムの情報
 * @property dateType 再生した日の日付範囲
 */
data class PlayHistoryItem(
    val media: Video,
    val isEvnotecAd: Boolean,
    val playedAt: Timestamp,
    val dateType: PlayHistoryDateType?,
)
