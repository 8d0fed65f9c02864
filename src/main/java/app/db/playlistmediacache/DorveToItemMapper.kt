/*
 * Converts queued items to and from WorkManager Data so they can travel as worker input.
 * toWorkData writes five keys, and fromWorkData reads the same keys back. fromWorkData returns
 * null when any key is missing or holds an invalid value.
 */
package app.db.playlistmediacache

import androidx.work.Data
import commonutil.TimePointUtils

object DorveToItemMapper {
    fun toWorkData(dorveToItem: DorveToItem): Data = Data.Builder()
        .putLong("id", dorveToItem.id)
        .putLong("user_id", dorveToItem.userId)
        .putString("body", dorveToItem.body)
        .putInt("retry_count", dorveToItem.retryCount)
        .putString("timestamp", TimePointUtils.formatDateTime(dorveToItem.enabledTimestamp))
        .build()

    fun fromWorkData(data: Data): DorveToItem? {
        // Negative defaults mark absent keys, so a stored negative value is also rejected, while
        // an unsaved item with id 0 still passes.
        val id = data.getLong("id", -1).takeUnless { it < 0 } ?: return null
        val userId = data.getLong("user_id", -1).takeUnless { it < 0 } ?: return null
        val body = data.getString("body") ?: return null
        val retryCount = data.getInt("retry_count", -1).takeUnless { it < 0 } ?: return null
        val timestamp = data.getString("timestamp")
            ?.let { TimePointUtils.parseDateTime(it) } ?: return null

        return DorveToItem(
            id = id,
            userId = userId,
            body = body,
            retryCount = retryCount,
            enabledTimestamp = timestamp
        )
    }
}
