package timestamp

/**
 * 時間の長さ。Timestamp に足して使う。
 */
class TimeSpan private constructor(val millis: Long) {
    companion object {
        @JvmStatic
        fun ofMinutes(minutes: Long) = TimeSpan(minutes * 60 * 1000)

        @JvmStatic
        fun ofDays(days: Long) = TimeSpan(days * 24 * 60 * 60 * 1000)
    }
}
