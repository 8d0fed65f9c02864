/*
 * Maps a named settings layout to an io.Frame that lists the layout's column names.
 */
package app.layout

import io.Frame

enum class SettingsFrame (
    val frameName: String,
    val columns: List<SettingsColumn>
){
    MELRIRIO_SETTINGS(
        frameName = "melrotia-melririo-settings",
        columns = SettingsColumn.values().toList(),
    );

    /**
     * Builds a new Frame on each call.
     */
    fun toFrame(): Frame {
        return Frame(
            name = frameName,
            columnList = columns.map { it.columnName }
        )
    }
}
