/*
 * Enumerates three colour columns of one frame as HomeColumn values. Each is a TEXT column, so a
 * colour is read as its string value.
 */
package app.home.columns

import io.FrameColumn

enum class HomeColorColumn(
    override val key: String,
    override val columnType: FrameColumn.ColumnType,
) : HomeColumn {
    HOME_COLOR_SETTINGS_EVENT_LABEL_COLOR(
        key = "eventLabelColor",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    HOME_COLOR_SETTINGS_EVENT_LINK_FONT_COLOR(
        key = "eventLinkFontColor",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    HOME_COLOR_SETTINGS_EVENT_TOP_BACKGROUND_COLOR(
        key = "eventTopBackgroundColor",
        columnType = FrameColumn.ColumnType.TEXT
    );
}
