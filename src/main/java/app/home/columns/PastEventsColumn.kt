/*
 * Enumerates seven columns of one frame as HomeColumn values. They have the same keys and types as
 * EventContentColumn: a TEXT switch, label and description, one LINK and three IMAGE columns. Only
 * the enum type, not the key, tells the two apart.
 */
package app.home.columns

import io.FrameColumn

enum class PastEventsColumn(
    override val key: String,
    override val columnType: FrameColumn.ColumnType,
) : HomeColumn {
    PAST_EVENTS_OS_APPLY_SWITCH(
        key = "osApplySwitch",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    PAST_EVENTS_LABEL(
        key = "label",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    PAST_EVENTS_DESCRIPTION(
        key = "description",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    PAST_EVENTS_LINK(
        key = "link",
        columnType = FrameColumn.ColumnType.LINK
    ),
    PAST_EVENTS_IMAGE(
        key = "image",
        columnType = FrameColumn.ColumnType.IMAGE
    ),
    PAST_EVENTS_IMAGE2(
        key = "image2",
        columnType = FrameColumn.ColumnType.IMAGE
    ),
    PAST_EVENTS_IMAGE3(
        key = "image3",
        columnType = FrameColumn.ColumnType.IMAGE
    );
}
