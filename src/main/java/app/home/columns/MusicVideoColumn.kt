/*
 * Enumerates four columns of one frame as HomeColumn values. contentId is a TEXT column, so the
 * identifier is kept as a string. The image is IMAGE, the switch is TEXT, and there is no LINK
 * column.
 */
package app.home.columns

import io.FrameColumn

enum class MusicVideoColumn(
    override val key: String,
    override val columnType: FrameColumn.ColumnType,
) : HomeColumn {
    MUSIC_VIDEO_OS_APPLY_SWITCH(
        key = "osApplySwitch",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    MUSIC_VIDEO_TITLE(
        key = "title",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    MUSIC_VIDEO_CONTENT_ID(
        key = "contentId",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    MUSIC_VIDEO_IMAGE(
        key = "image",
        columnType = FrameColumn.ColumnType.IMAGE
    );
}
