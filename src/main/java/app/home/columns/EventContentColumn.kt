/*
 * Enumerates the fixed columns of one frame as HomeColumn values, each pairing a key string with a
 * FrameColumn.ColumnType. Keys are unique within this enum but repeat in sibling enums, so only
 * the enum type tells same-named columns apart.
 */
package app.home.columns

import io.FrameColumn

enum class EventContentColumn(
    override val key: String,
    override val columnType: FrameColumn.ColumnType,
) : HomeColumn {
    /**
     * The switch is declared as a TEXT column, so its value is read as a string.
     */
    EVENT_CONTENT_OS_APPLY_SWITCH(
        key = "osApplySwitch",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    EVENT_CONTENT_LABEL(
        key = "label",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    EVENT_CONTENT_DESCRIPTION(
        key = "description",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    EVENT_CONTENT_LINK(
        key = "link",
        columnType = FrameColumn.ColumnType.LINK
    ),
    EVENT_CONTENT_IMAGE(
        key = "image",
        columnType = FrameColumn.ColumnType.IMAGE
    ),
    /**
     * The image columns share one type, and only their key suffix tells them apart.
     */
    EVENT_CONTENT_IMAGE2(
        key = "image2",
        columnType = FrameColumn.ColumnType.IMAGE
    ),
    EVENT_CONTENT_IMAGE3(
        key = "image3",
        columnType = FrameColumn.ColumnType.IMAGE
    );
}
