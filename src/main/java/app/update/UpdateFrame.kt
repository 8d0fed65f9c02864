/*
 * Describes the update-information frame, which holds every UpdateColumn, and converts it to an io
 * Frame.
 */
package app.update

import io.Frame

enum class UpdateFrame(val frameName: String, val columnList: List<UpdateColumn>) {
    UPDATE_INFORMATION(
        frameName = "melrotia-update-information-android",
        columnList = UpdateColumn.values().toList()
    );

    fun toFrame(): Frame {
        return Frame(frameName, columnList.map(UpdateColumn::toFrameColumn))
    }
}
