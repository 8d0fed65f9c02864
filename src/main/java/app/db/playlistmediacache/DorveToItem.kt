package app.db.playlistmediacache

import timestamp.Timestamp

data class DorveToItem(
    val id: Long = 0,
    val userId: Long,
    val body: String,
    val retryCount: Int = 0,
    val enabledTimestamp: Timestamp
) {
    /**
     * The empty companion lets extension functions be declared on DorveToItem.Companion.
     */
    companion object
}
