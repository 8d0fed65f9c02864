/*
 * Converts tracker data to and from WorkManager Data under three keys. The action is stored by
 * ordinal and the time as formatted text. fromWorkData returns null when any key is missing or
 * negative, or when the time cannot be parsed.
 */
package jp.solveren.melrotia.infrastructure.log.ria.playlistedit

import androidx.work.Data
import commonutil.TimePointUtils

object PlaylistEditTrackerDataMapper {
    fun toWorkData(locallistEditTrackerData: PlaylistEditTrackerData): Data {
        return Data.Builder()
                .putLong("owner_playlist_id", locallistEditTrackerData.ownerPlaylistId)
                .putInt("action_type", locallistEditTrackerData.actionType.ordinal)
                .putString("action_time", TimePointUtils.formatDateTime(locallistEditTrackerData.actionTime))
                .build()
    }

    fun fromWorkData(data: Data): PlaylistEditTrackerData? {
        val ownerPlaylistId = data.getLong("owner_playlist_id", -1L)
        if (ownerPlaylistId < 0) {
            return null
        }

        val actionTypeOrdinal = data.getInt("action_type", -1)
        if (actionTypeOrdinal < 0) {
            return null
        }
        // The index is the stored ordinal, so reordering the enum changes the meaning of data
        // already queued. A value of 4 or more throws instead of returning null.
        val actionType = PlaylistEditTrackerData.ActionType.values()[actionTypeOrdinal]

        val actionTimeText = data.getString("action_time") ?: return null
        val actionTime = TimePointUtils.parseDateTime(actionTimeText) ?: return null

        return PlaylistEditTrackerData(
                ownerPlaylistId,
                actionType,
                actionTime
        )
    }
}
