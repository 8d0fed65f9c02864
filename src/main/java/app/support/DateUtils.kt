/*
 * Counts days between two timestamps in a time zone. Each timestamp is cut to local midnight by
 * formatting it as a date and parsing it back. The later midnight is corrected by the zone's
 * offset change, and the milliseconds between are divided into whole days.
 */
package app.support

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import timestamp.Timestamp
import commonutil.TimePointUtils

class DateUtils {
    companion object DayCalculator {
        fun daysBetween(startTime: Timestamp, endTime: Timestamp): Int {
            val millisBetween = TimePointUtils.millisBetween(startTime, endTime)
            // The divisor is 86,400,000 ms. Integer division drops any partial day, so 47 hours
            // count as 1.
            return  (millisBetween / (1000 * 60 * 60 * 24)).toInt()
        }

        fun startOfDay(timePoint: Timestamp, timeZone: TimeZone): Timestamp {
            val date: Date = timePoint.toDate()
            val format: SimpleDateFormat =
                SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())

            // The zone must be set before both format and parse, so the parsed date is midnight in
            // that zone, not in the device zone.
            format.timeZone = timeZone
            val startOfDayStr: String = format.format(date)
            val startOfDay = format.parse(startOfDayStr)
            // Throws if the formatted date cannot be parsed back.
            return (startOfDay?.let { Timestamp(it.time) }) ?: throw IllegalArgumentException()
        }

        fun daysBetweenInZone(from: Timestamp, to: Timestamp, timeZone: TimeZone = TimeZone.getDefault()): Int {
            val startOfFrom = startOfDay(from, timeZone)
            val startOfTo = startOfDay(to, timeZone)
            val fromMillis = startOfFrom.toDate().time
            val toMillis = startOfTo.toDate().time
            // Shift by the change in zone offset so a daylight saving change does not cost a day.
            val offsetShift = timeZone.getOffset(toMillis).toLong() - timeZone.getOffset(fromMillis)
            // Example: across a spring-forward change the two midnights are 82,800,000 ms apart.
            // The shift adds 3,600,000 ms, which makes exactly 1 day.
            return daysBetween(startOfFrom, Timestamp(toMillis + offsetShift))
        }
    }
}
