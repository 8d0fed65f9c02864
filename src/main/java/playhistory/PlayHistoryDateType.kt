/*
 * Date ranges ordered from most recent to oldest.
 */
package playhistory

/**
 * 再生履歴の表示する日付範囲(今日、1週間以内など)
 */
enum class PlayHistoryDateType {
    TODAY,
    YESTERDAY,
    WITHIN_A_WEEK,
    WITHIN_A_MONTH,
    MORE_THAN_A_MONTH_AGO,
    ;

    companion object {
        /**
         * Example buckets: 0 is today, 1 is yesterday, 2–6 within a week, 7–30 within a month, and
         * 31 or more older. A negative count falls into WITHIN_A_WEEK.
         */
        fun fromDayCount(days: Int): PlayHistoryDateType = when {
            days == 0 -> TODAY
            days == 1 -> YESTERDAY
            days < 7 -> WITHIN_A_WEEK
            days < 31 -> WITHIN_A_MONTH
            else -> MORE_THAN_A_MONTH_AGO
        }
    }
}
