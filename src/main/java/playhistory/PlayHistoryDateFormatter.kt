/*
 * Turns a play time and its date range into the label shown on a row. Today, yesterday and over a
 * month ago map to fixed strings. The week and month ranges format the timestamp with a localized
 * pattern in the device's default time zone. A null range gives null.
 */
package playhistory

import android.content.Context
import timestamp.Timestamp
import java.util.TimeZone
import jp.solveren.melrotia.R

/**
 * 再生履歴で表示する日付ラベル(今日、3日前など)の文字列フォーマッタ
 */
object PlayHistoryDateFormatter {

    fun formatDateLabel(context: Context, playedAt: Timestamp, type: PlayHistoryDateType?): String? {
        return when (type) {
            PlayHistoryDateType.TODAY -> context.getString(R.string.play_history_date_today)
            PlayHistoryDateType.YESTERDAY -> context.getString(R.string.play_history_date_yesterday)
            PlayHistoryDateType.WITHIN_A_WEEK -> playedAt.format(
                pattern = context.getString(R.string.play_history_date_within_a_week),
                zone = TimeZone.getDefault(),
            )

            PlayHistoryDateType.WITHIN_A_MONTH -> playedAt.format(
                pattern = context.getString(R.string.play_history_date_within_a_month),
                zone = TimeZone.getDefault(),
            )

            PlayHistoryDateType.MORE_THAN_A_MONTH_AGO -> context.getString(R.string.play_history_date_more_than_a_month_ago)
            // Null means no label; the item view holder hides the date view in that case.
            null -> null
        }
    }
}
