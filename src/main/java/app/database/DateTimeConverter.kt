package app.database

import commonutil.DateTimeHelper
import tz.e_2
import tz.k_2
import tz.r_2

/**
 * Null maps to null both ways; the stored form is epoch milliseconds.
 */
class DateTimeConverter {
    fun fromEpochMillis(value: Long?): k_2? {
        return value?.let { k_2.j0(e_2.Y(it), r_2.i) }
    }
    fun toEpochMillis(value: k_2?): Long? {
        return value?.let { DateTimeHelper.toEpochMillis(it) }
    }
}
