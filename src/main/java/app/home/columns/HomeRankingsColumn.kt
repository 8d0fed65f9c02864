/*
 * Columns of the home rankings frame: an image and then a numeric item id, in declaration order.
 */
package app.home.columns

import io.FrameColumn

enum class HomeRankingsColumn(
    override val key: String,
    override val columnType: FrameColumn.ColumnType,
) : HomeColumn {
    HOME_RANKINGS_IMAGE(
        key = "image",
        columnType = FrameColumn.ColumnType.IMAGE
    ),
    HOME_RANKINGS_ITEM_ID(
        key = "itemId",
        columnType = FrameColumn.ColumnType.NUMBER
    );
}
