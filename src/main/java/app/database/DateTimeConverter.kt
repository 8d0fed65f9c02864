/*
 * Converts nullable epoch milliseconds to and from OffsetDateTime, reading every value back at
 * UTC; null maps to null both ways.
 */
package app.database

import commonutil.DateTimeHelper
import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneOffset

class DateTimeConverter {
    fun fromEpochMillis(value: Long?): OffsetDateTime? {
        return value?.let { OffsetDateTime.ofInstant(Instant.ofEpochMilli(it), ZoneOffset.UTC) }
    }
    fun toEpochMillis(value: OffsetDateTime?): Long? {
        return value?.let { DateTimeHelper.toEpochMillis(it) }
    }
}
