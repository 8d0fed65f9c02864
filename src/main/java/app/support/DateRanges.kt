/*
 * Counts calendar days between two timestamps. Both timestamps are first moved to midnight at one
 * fixed offset, and then the whole days between those midnights are counted. By default the offset
 * is the system offset at the moment of the call. A daylight saving change inside the range is
 * therefore not considered.
 */
package app.support

import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

class DateRanges {
    companion object DateRangeCalculator {
        /**
         * @param from OffsetDateTime グレゴリオ暦のタイムスタンプ
         * @param to OffsetDateTime グレゴリオ暦のタイムスタンプ
         * @return Int 期間内の日数
         */
        fun countDaysBetween(from: OffsetDateTime, to: OffsetDateTime, zoneOffset: ZoneOffset = ZoneId.systemDefault().rules.getOffset(Instant.now())): Int {
            // Cutting both ends to midnight makes the count depend on dates, not times. For
            // example, 23:00 on day 2 to 01:00 on day 3 counts as 1, not 0.
            val fromAtStartOfDay: OffsetDateTime = toStartOfDay(from, zoneOffset = zoneOffset)
            val toAtStartOfDay: OffsetDateTime = toStartOfDay(to, zoneOffset = zoneOffset)
            val duration: Duration = Duration.between(fromAtStartOfDay, toAtStartOfDay)
            // The result is negative when to is before from.
            return duration.toDays().toInt()
        }

        /**
         * @param offsetDateTime OffsetDateTime グレゴリオ暦のタイムスタンプ
         * @return OffsetDateTime その日の始まり(00h00)
         */
        fun toStartOfDay(offsetDateTime: OffsetDateTime, zoneOffset: ZoneOffset = ZoneId.systemDefault().rules.getOffset(Instant.now())): OffsetDateTime {
            // Moves the instant to the wall clock of the offset and keeps only the date from it.
            val dateTime: ZonedDateTime = offsetDateTime.atZoneSameInstant(zoneOffset.normalized())
            return OffsetDateTime.of(dateTime.year, dateTime.monthValue, dateTime.dayOfMonth, 0, 0, 0, 0, zoneOffset)
        }
    }
}
