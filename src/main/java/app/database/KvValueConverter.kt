/*
 * Stores a Timestamp as a formatted string and parses it back, with null mapping to null.
 */
package app.database

import commonutil.TimePointUtils
import timestamp.Timestamp

class KvValueConverter {
    fun encode(value: Timestamp?): String? {
        return value?.let { TimePointUtils.formatDateTime(it) }
    }

    fun decode(value: String?): Timestamp? {
        return value?.let { TimePointUtils.parseDateTime(it) }
    }
}
