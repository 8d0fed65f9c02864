/*
 * Declares storage operations for user-scoped queued items that carry retry counts and enable
 * times; saveAll and deleteEnabledBefore suspend.
 */
package app.db.playlistmediacache

import timestamp.Timestamp

interface DorveToDao {
    fun findByUserId(
        userId: Long,
        limit: Int = 500
    ): List<DorveToItem>

    fun insert(item: DorveToItem)

    fun incrementRetryCount(
        ids: List<Long>,
        amount: Int
    )

    suspend fun saveAll(items: List<DorveToItem>)

    suspend fun deleteEnabledBefore(enabledTimestamp: Timestamp)
}
