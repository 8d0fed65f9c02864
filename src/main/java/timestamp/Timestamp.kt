/*
 * Wraps an epoch-millisecond instant with ordering, arithmetic by TimeSpan or by days, and
 * formatting and parsing through SimpleDateFormat in Locale.US. Each arithmetic operation returns
 * a new Timestamp, and comparison and equality use only millis.
 */
package timestamp

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class Timestamp(val millis: Long) : Comparable<Timestamp>, Serializable {
    fun toDate() = Date(millis)

    /**
     * Gives -1, 1 or 0 from the millis comparison, so compareTo agrees with equals.
     */
    override fun compareTo(other: Timestamp): Int =
            if (isBefore(other)) {
                -1
            } else if (isAfter(other)) {
                1
            } else {
                0
            }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other == null)
            return false
        if (javaClass != other.javaClass)
            return false
        val timestamp = other as Timestamp
        return millis == timestamp.millis
    }

    fun isAfter(timeStamp: Timestamp) = millis > timeStamp.millis


    /**
     * Folds the 64-bit millis into 32 bits the same way Long.hashCode does, so equal millis always
     * give equal hashes.
     */
    override fun hashCode(): Int = (millis xor millis.ushr(32)).toInt()

    fun isBefore(timeStamp: Timestamp): Boolean = this.millis < timeStamp.millis

    infix operator fun plus(span: TimeSpan) = Timestamp(millis + span.millis)

    infix operator fun minus(span: TimeSpan) = Timestamp(millis - span.millis)

    fun plus(days: time.Days): Timestamp = Timestamp(millis + days.millis)

    override fun toString(): String = toDate().toString()

    /**
     * Creates a fresh SimpleDateFormat on each call, set to the given zone, so the output does not
     * depend on the default time zone; Locale.US fixes the month and day names.
     */
    fun format(pattern: String, zone: TimeZone): String =
            SimpleDateFormat(pattern, Locale.US).apply { timeZone = zone }.format(toDate())

    companion object {
        // An unparseable date throws ParseException
        @JvmStatic
        @Throws(java.text.ParseException::class)
        fun parse(dateTextRfc1123: String): Timestamp {
            // No time zone is set on the formatter here; the zzz field in the text supplies the
            // offset.
            val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
            val parseDate = dateFormat.parse(dateTextRfc1123)
            return Timestamp(parseDate?.time ?: 0L)
        }

        // Unparseable text throws ParseException.
        @JvmStatic
        fun parse(text: String, pattern: String, zone: TimeZone): Timestamp {
            // The given zone applies to text whose pattern carries no zone of its own.
            val dateFormat = SimpleDateFormat(pattern, Locale.US).apply { timeZone = zone }
            return Timestamp(dateFormat.parse(text)!!.time)
        }

        @JvmStatic
        fun fromMillis(milliSeconds: Long) = Timestamp(milliSeconds)
    }
}
