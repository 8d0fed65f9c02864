/*
 * Enumerates four columns of one frame as HomeColumn values: TEXT target and description, one LINK
 * and one IMAGE. Unlike HomePickupSmallColumn, it has no label and a single image column.
 */
package app.home.columns

import io.FrameColumn

enum class HomePickupLargeColumn(
    override val key: String,
    override val columnType: FrameColumn.ColumnType,
) : HomeColumn {
    HOME_PICKUP_LARGE_TARGET(
        key = "target",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    HOME_PICKUP_LARGE_DESCRIPTION(
        key = "description",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    HOME_PICKUP_LARGE_LINK(
        key = "link",
        columnType = FrameColumn.ColumnType.LINK
    ),
    HOME_PICKUP_LARGE_IMAGE(
        key = "image",
        columnType = FrameColumn.ColumnType.IMAGE
    );
}
