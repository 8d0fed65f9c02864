/*
 * Enumerates seven columns of one frame as HomeColumn values: TEXT target, label and description,
 * one LINK, and three IMAGE columns keyed image, image2 and image3. Each key is unique within the
 * enum, so a key matches at most one constant.
 */
package app.home.columns

import io.FrameColumn

enum class HomePickupSmallColumn(
    override val key: String,
    override val columnType: FrameColumn.ColumnType,
) : HomeColumn {
    /**
     * target is TEXT, as in HomePickupLargeColumn.
     */
    HOME_PICKUP_SMALL_TARGET(
        key = "target",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    HOME_PICKUP_SMALL_LABEL(
        key = "label",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    HOME_PICKUP_SMALL_DESCRIPTION(
        key = "description",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    HOME_PICKUP_SMALL_LINK(
        key = "link",
        columnType = FrameColumn.ColumnType.LINK
    ),
    HOME_PICKUP_SMALL_IMAGE(
        key = "image",
        columnType = FrameColumn.ColumnType.IMAGE
    ),
    HOME_PICKUP_SMALL_IMAGE2(
        key = "image2",
        columnType = FrameColumn.ColumnType.IMAGE
    ),
    HOME_PICKUP_SMALL_IMAGE3(
        key = "image3",
        columnType = FrameColumn.ColumnType.IMAGE
    );
}
