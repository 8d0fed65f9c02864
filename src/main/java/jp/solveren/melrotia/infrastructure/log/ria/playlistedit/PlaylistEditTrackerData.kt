/*
 * Holds one playlist edit event: the owner playlist id, one of four actions with a string code,
 * and the action time.
 */
package jp.solveren.melrotia.infrastructure.log.ria.playlistedit

import timestamp.Timestamp

data class PlaylistEditTrackerData(
        val ownerPlaylistId: Long,
        val actionType: ActionType,
        val actionTime: Timestamp
) {
    enum class ActionType(val code: String) {
        HIDDEN("hidden"),
        UNHIDDEN("unhidden"),
        PINNED("pinned"),
        UNPINNED("unpinned");
    }
}
