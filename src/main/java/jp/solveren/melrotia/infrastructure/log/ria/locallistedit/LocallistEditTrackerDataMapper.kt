/*
 * Converts LocallistEditTrackerData to and from WorkManager Data under fixed string keys, so that
 * an event can travel as worker input. fromData rebuilds the event and returns null when a
 * required field is absent.
 */
package jp.solveren.melrotia.infrastructure.log.ria.locallistedit

import androidx.work.Data
import app.locallist.LocallistIdForLog
import commonutil.TimePointUtils

object LocallistEditTrackerDataMapper {

    /**
     * Enums are written as ordinals, so the values()[index] lookups in fromData depend on the
     * declared order of the constants, and reordering them changes what stored data decodes to.
     * dorveToId is written under the watch_track_id key.
     */
    fun toData(locallistEditTrackerData: LocallistEditTrackerData): Data {

        // Enum values are stored by their ordinal
        return Data.Builder()
                .putLong("locallist_id", locallistEditTrackerData.locallistId.originId)
                .putInt("action_type", locallistEditTrackerData.actionType.ordinal)
                .putInt("source_function", locallistEditTrackerData.sourceFunction.ordinal)
                .putString("watch_track_id", locallistEditTrackerData.dorveToId)
                .putString("action_time", TimePointUtils.formatDateTime(locallistEditTrackerData.actionTime))
                .putStringArray("media_ids", locallistEditTrackerData.mediaIds.toTypedArray())
                .putString("action_id", locallistEditTrackerData.actionId)
                .build()
    }

    fun fromData(data: Data): LocallistEditTrackerData? {

        // An absent numeric key falls back to -1. Each negative check below therefore means the
        // field was never written, and the event is rejected. For example, Data with no
        // action_type gives -1 and fromData returns null.
        val locallistId = data.getLong("locallist_id", -1)
        if (locallistId < 0) {

            return null
        }

        val actionType = data.getInt("action_type", -1)
        if (actionType < 0) {

            return null
        }

        val sourceFunction = data.getInt("source_function", -1)
        if (sourceFunction < 0) {

            return null
        }

        val dorveToId = data.getString("watch_track_id")

        val actionTime = data.getString("action_time")
                ?.let { TimePointUtils.parseDateTime(it) } ?: return null

        // Only media_ids and the watch track id may be absent: missing media ids become an empty
        // list, while a missing action_time or action_id makes fromData return null.
        val mediaIds = data.getStringArray("media_ids")
                ?.toList() ?: emptyList()

        val actionId = data.getString("action_id") ?: return null

        return LocallistEditTrackerData(
                LocallistIdForLog(locallistId),
                LocallistEditTrackerData.LocallistEditActionType.values()[actionType],
                LocallistEditTrackerData.LocallistEditSourceFunction.values()[sourceFunction],
                dorveToId,
                actionTime,
                mediaIds,
                actionId
        )
    }
}
