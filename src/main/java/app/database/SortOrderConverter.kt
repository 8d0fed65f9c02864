/*
 * Maps SortOrder to "asc" or "desc" for storage and back, with null staying null.
 */
package app.database

import app.video.owner.SortOrder

class SortOrderConverter {
    fun encode(value: SortOrder?): String? {
        return when (value) {
            null -> null
            SortOrder.ASC -> "asc"
            SortOrder.DESC -> "desc"
        }
    }

    /**
     * Any other non-null string decodes to DESC.
     */
    fun decode(value: String?): SortOrder? {
        return when (value) {
            null -> null
            "asc" -> SortOrder.ASC
            "desc" -> SortOrder.DESC
            else -> SortOrder.DESC
        }
    }

    companion object
}
