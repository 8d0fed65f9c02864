/*
 * Reads media-with-owner rows from the shared database's history DAO and returns only those whose
 * cache timestamp is still within the threshold from Media.Factory.
 */
package app.video.owner

import app.library.playlist.MediaWithOwner
import app.playlist.Media
import commonutil.TimePointUtils
import timestamp.TimeSpan
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase

internal class MediaRepository() {
    private val database = MelrotiaDatabase.getInstance()
    private val dao = database.historyDao

    suspend fun findByMediaId(mediaId: String) = findByMediaIds(listOf(mediaId)).firstOrNull()

    suspend fun findByMediaIds(mediaIds: List<String>): List<MediaWithOwner> {
        val now = TimePointUtils.now()
        val thresholdMinutes = Media.Factory.cacheThresholdMinutes()
        // キャッシュ有効期限内のものだけを返す
        return dao.fetchMediaList(mediaIds).filter {
            // A null timestamp counts as expired; with a 60-minute threshold, a row stamped 10:00
            // is kept only while now is before 11:00.
            it.media.cacheEnabledTimestamp?.let { now.isBefore(it plus TimeSpan.ofMinutes(thresholdMinutes)) } ?: false
        }
    }

}
