package app.imageloader

import android.content.Context
import java.math.RoundingMode
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import timestamp.Timestamp
import jp.solveren.melrotia.R

/**
 * Utility class for formatting timestamps and numeric values into human-readable strings.
 *
 * Provides methods for relative date formatting (e.g., "2 days ago"), exact timestamp formatting,
 * numeric rounding with appropriate digit units, and duration formatting in time format.
 */
object RelativeDateFormatter {
    /**
     * Formats a timestamp as an absolute date in "yyyy/MM/dd HH:mm" format.
     *
     * @param uploadedDate The timestamp to format
     * @return Formatted date string
     */
    fun formatUploadDate(uploadedDate: Timestamp): String {
        // A new formatter per call, because SimpleDateFormat is not thread-safe. It uses the
        // default locale and time zone.
        val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        return formatter.format(uploadedDate.toDate())
    }

    /**
     * Formats a timestamp as a relative date string (e.g., "2 days ago").
     *
     * Uses the largest time unit that results in a positive value, falling back to
     * "minutes ago" for very recent times. For future dates, returns the absolute
     * date. For dates a year old or more, returns a string built from the year.
     *
     * @param context Context for string resources
     * @param uploadedDate The timestamp to format
     * @param currentMs Current time in milliseconds (defaults to System.currentTimeMillis)
     * @return Human-readable relative date string
     */
    fun formatRelativeDate(
        context: Context,
        uploadedDate: Timestamp,
        currentMs: Long = System.currentTimeMillis()
    ): String {
        val uploaded = uploadedDate.toDate().time
        val minutesBetween = minutesBetween(uploaded, currentMs)
        val hoursBetween = hoursBetween(uploaded, currentMs)
        val daysBetween = daysBetween(uploaded, currentMs)
        val monthsBetween = monthsBetween(uploaded, currentMs)
        val yearsBetween = yearsBetween(uploaded, currentMs)

        // Future is checked first because every difference is negative then. The units follow from
        // coarsest to finest, so the first positive one wins. An upload 3 days ago gives 0 months
        // and 3 days.
        return if (isFuture(uploaded, currentMs)) {
            SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(uploadedDate.toDate())
        } else if (yearsBetween > 0) {
            // This branch shows the upload's year, not the number of years elapsed.
            context.getString(R.string.video_item_date_text_year).format(
                SimpleDateFormat("yyyy", Locale.getDefault()).format(uploadedDate.toDate())
            )
        } else if (monthsBetween > 0) {
            context.getString(R.string.video_item_date_text_month_ago).format(
                monthsBetween
            )
        } else if (daysBetween > 0) {
            context.getString(R.string.video_item_date_text_day_ago).format(
                daysBetween
            )
        } else if (hoursBetween > 0) {
            context.getString(R.string.video_item_date_text_hour_ago).format(
                hoursBetween
            )
        } else {
            // Anything under an hour lands here, including 0 minutes.
            context.getString(R.string.video_item_date_text_min_ago).format(
                minutesBetween
            )
        }
    }

    private fun daysBetween(date: Long, currentMs: Long): Int {
        // These count elapsed 24-hour, 60-minute and 60-second periods in milliseconds, truncated.
        // 23h59m gives 0 days and falls to 23 hours.
        return ((currentMs - date) / (1000 * 60 * 60 * 24)).toInt()
    }

    private fun hoursBetween(date: Long, currentMs: Long): Int {
        return ((currentMs - date) / (1000 * 60 * 60)).toInt()
    }

    private fun minutesBetween(date: Long, currentMs: Long): Int {
        return ((currentMs - date) / (1000 * 60)).toInt()
    }

    /**
     * One month is subtracted while the current day of month is below the upload's day. The 31st
     * of one month to the 28th of the next gives 0, so the result falls through to days.
     */
    private fun monthsBetween(date: Long, currentMs: Long): Int {
        val calendarDate = Calendar.getInstance().apply { timeInMillis = date }
        val calendarNow = Calendar.getInstance().apply { timeInMillis = currentMs }

        val yearDiff = calendarNow.get(Calendar.YEAR) - calendarDate.get(Calendar.YEAR)
        val monthDiff = calendarNow.get(Calendar.MONTH) - calendarDate.get(Calendar.MONTH)
        val dayDiff =
            if (calendarNow.get(Calendar.DAY_OF_MONTH) >= calendarDate.get(Calendar.DAY_OF_MONTH)) 0 else
                1

        return (yearDiff * 12) + monthDiff - dayDiff
    }

    /**
     * This counts whole years, like an age. From the 10th of a month to the 9th of the same month
     * a year later gives 1 - 1 = 0.
     */
    private fun yearsBetween(date: Long, currentMs: Long): Int {
        val calendarDate = Calendar.getInstance().apply { timeInMillis = date }
        val calendarNow = Calendar.getInstance().apply { timeInMillis = currentMs }

        val yearDiff = calendarNow.get(Calendar.YEAR) - calendarDate.get(Calendar.YEAR)
        val monthDiff = calendarNow.get(Calendar.MONTH) - calendarDate.get(Calendar.MONTH)
        val dayDiff = calendarNow.get(Calendar.DAY_OF_MONTH) - calendarDate.get(Calendar.DAY_OF_MONTH)

        val adjustForBirthday = if (monthDiff < 0 || (monthDiff == 0 && dayDiff < 0)) 1 else 0

        return yearDiff - adjustForBirthday
    }

    fun isFuture(date: Long, currentMs: Long = System.currentTimeMillis()): Boolean {
        return currentMs < date
    }

    /**
     * Container for a rounded numeric value with its unit of measurement.
     *
     * Used to display rounded numbers with appropriate units (e.g., "1.5" with the ten-thousand unit for 15,000).
     *
     * @property value The formatted numeric string (e.g., "1.5")
     * @property digit The unit string, or null for values under 10000
     */
    class RoundedMetaData(val value: String, val digit: String? = null) {
        /**
         * Returns the formatted display string combining value and unit.
         *
         * @return Formatted text
         */
        fun getDisplayText(): String {
            // A null unit leaves the value alone, as for counts under 10,000.
            return value + (digit ?: "")
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RoundedMetaData) return false

            if (value != other.value) return false
            if (digit != other.digit) return false

            return true
        }

        override fun hashCode(): Int {
            var result = value.hashCode()
            result = 31 * result + (digit?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "RoundedMetaData(value=$value, digit=$digit)"
        }
    }

    /**
     * Rounds a numeric value to appropriate precision based on magnitude.
     *
     * Formats numbers with 0-2 decimal places depending on size and applies ten-thousand
     * and hundred-million units for large values. Values under 10,000 use grouping.
     * Unit labels come from string resources.
     *
     * @param context   Context for string resources
     * @param value   The numeric value to round
     * @return RoundedMetaData with the formatted value and unit string
     */
    fun formatRoundedCount(context: Context, value: Long): RoundedMetaData {
        // Examples: 15,000 gives 1.5; 123,456 gives 12.3; 12,345,678 gives 1,234, each with the
        // ten-thousand unit. 123,456,789 gives 1.23 with the hundred-million unit. Negative values
        // take this first branch.
        return if (value < 10000) {
            RoundedMetaData(formatNumber(value))
        } else if (value < 100000) {
            RoundedMetaData(
                formatDecimal(value.div(10000.0), 1),
                context.getString(R.string.common_rounded_meta_data_text_digit_ten_thousand)
            )
        } else if (value < 1000000) {
            RoundedMetaData(
                formatDecimal(value.div(10000.0), 1),
                context.getString(R.string.common_rounded_meta_data_text_digit_ten_thousand)
            )
        } else if (value < 100000000) {
            RoundedMetaData(
                formatDecimal(value.div(10000.0), 0),
                context.getString(R.string.common_rounded_meta_data_text_digit_ten_thousand)
            )
        } else {
            RoundedMetaData(
                formatDecimal(value.div(100000000.0), 2),
                context.getString(R.string.common_rounded_meta_data_text_digit_one_hundred_million)
            )
        }
    }

    /**
     * Formats a duration in seconds to a time string (H:MM:SS or M:SS).
     *
     * Automatically adjusts format based on duration length:
     * - Under 60 seconds: "0:SS"
     * - Under 1 hour: "M:SS"
     * - 1 hour or more: "H:MM:SS"
     *
     * @param sec Duration in seconds
     * @return Formatted time string
     */
    fun formatDuration(sec: Int): String {
        val hours = sec / 3600
        val minutes = (sec % 3600) / 60
        val seconds = sec % 60
        // Examples: 59 gives 0:59, 605 gives 10:05, 3725 gives 1:02:05. Hours are not capped at
        // 24.
        return if (sec < 60) String.format("0:%02d", seconds)
        else if (sec < 3600) String.format("%d:%02d", minutes, seconds)
        else String.format("%d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * Formats a decimal number with grouping separators and controlled precision, rounding down.
     *
     * @param value         The decimal value to format
     * @param maxFractionDigits Maximum number of decimal places to display
     * @return Formatted decimal string
     */
    private fun formatDecimal(value: Double, maxFractionDigits: Int): String {
        val numberFormat = NumberFormat.getNumberInstance().apply {
            // Truncation keeps the shown value from exceeding the real one: 99,999 shows 9.9, not
            // 10.
            roundingMode = RoundingMode.DOWN
            isGroupingUsed = true
            maximumFractionDigits = maxFractionDigits
            minimumFractionDigits = 0
        }
        return numberFormat.format(value)
    }

    /**
     * Formats an integer with grouping separators.
     *
     * @param value The integer to format
     * @return Formatted number string with grouping
     */
    fun formatNumber(value: Number): String {
        val numberFormat = NumberFormat.getNumberInstance().apply {
            isGroupingUsed = true
        }
        return numberFormat.format(value)
    }
}
