/*
 * Defines named notice frames with their columns, and converts each into a Frame.
 */
package app.notice

import io.Frame

enum class NoticeFrame(val frameName: String, val columns: List<NoticeColumn>) {
    VOCACOLLE_APP_PREMIUMLANDING_NOTICE(
        frameName = "vocacolle-app-premiumlanding-notice",
        columns = NoticeColumn.values().toList()
    )
    ;

    /**
     * Columns keep NoticeColumn declaration order.
     */
    fun toFrame(): Frame = Frame(frameName, columns.map { it.toColumn() })
}
