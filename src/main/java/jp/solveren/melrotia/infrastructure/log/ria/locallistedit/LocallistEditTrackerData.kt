/*
 * Holds one locallist edit event for logging: which list, whether media were added or removed,
 * which screen it came from, the affected media ids and an action id. Each enum pairs a constant
 * with the lowercase string code it carries.
 */
package jp.solveren.melrotia.infrastructure.log.ria.locallistedit

import app.locallist.LocallistIdForLog
import timestamp.Timestamp

data class LocallistEditTrackerData(

        val locallistId: LocallistIdForLog,

        val actionType: LocallistEditActionType,

        val sourceFunction: LocallistEditSourceFunction,

        val dorveToId: String?,

        val actionTime: Timestamp,

        val mediaIds: List<String>,

        val actionId: String) {

    enum class LocallistEditActionType(val code: String) {

        ADD("add"),

        DELETE("delete")
    }

    enum class LocallistEditSourceFunction(val code: String) {

        WATCH("watch"),

        OPTION_MENU("option_menu"),

        OPENLIST_COPY("openlist_copy"),

        PLAYLIST_COPY("playlist_copy"),

        PLAYLIST_EDIT("playlist_edit"),

        SMARTLIST_COPY("smartlist_copy")
    }
}
