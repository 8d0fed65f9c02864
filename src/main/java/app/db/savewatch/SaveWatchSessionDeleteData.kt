/*
 * Immutable record of one watch session per media, progress key and user, stamped with its
 * creation time.
 */
package app.db.savewatch

import org.threeten.bp.OffsetDateTime

data class SaveWatchSessionDeleteData(
    val mediaId: String,
    val progressKey: String,
    val userId: String,
    val createdDateTime: OffsetDateTime
) {
    companion object
}
