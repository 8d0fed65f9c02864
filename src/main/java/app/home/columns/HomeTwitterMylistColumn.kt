/*
 * Columns of the Twitter mylist frame: the mylist, then a text description. The key "mylist" is
 * the same as the trend mylist frame's column key.
 */
package app.home.columns

import io.FrameColumn

enum class HomeTwitterMylistColumn(
    override val key: String,
    override val columnType: FrameColumn.ColumnType,
) : HomeColumn {
    HOME_TWITTER_MYLIST_MYLIST(
        key = "mylist",
        columnType = FrameColumn.ColumnType.MYLIST
    ),
    HOME_TWITTER_MYLIST_DESCRIPTION(
        key = "description",
        columnType = FrameColumn.ColumnType.TEXT
    );
}
