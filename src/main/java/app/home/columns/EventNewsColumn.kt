/*
 * Enumerates the five columns of one frame as HomeColumn values: a TEXT switch, label and
 * description, one LINK and one IMAGE. EventContentColumn uses the same keys and adds image2 and
 * image3.
 */
package app.home.columns

import io.FrameColumn

enum class EventNewsColumn(
    override val key: String,
    override val columnType: FrameColumn.ColumnType,
) : HomeColumn {
    EVENT_NEWS_OS_APPLY_SWITCH(
        key = "osApplySwitch",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    EVENT_NEWS_LABEL(
        key = "label",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    EVENT_NEWS_DESCRIPTION(
        key = "description",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    EVENT_NEWS_LINK(
        key = "link",
        columnType = FrameColumn.ColumnType.LINK
    ),
    EVENT_NEWS_IMAGE(
        key = "image",
        columnType = FrameColumn.ColumnType.IMAGE
    );
}
