/*
 * The one column of the trend mylist frame: a mylist-typed field keyed "mylist".
 */
package app.home.columns

import io.FrameColumn

enum class HomeTrendMylistColumn(
    override val key: String,
    override val columnType: FrameColumn.ColumnType,
) : HomeColumn {
    HOME_TREND_MYLIST_MYLIST(
        key = "mylist",
        columnType = FrameColumn.ColumnType.MYLIST
    );
}
