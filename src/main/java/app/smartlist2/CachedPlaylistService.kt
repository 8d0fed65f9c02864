package app.smartlist2

import io.FrameColumn

/**
 * Columns of the smartlist frame; each item's values are keyed by these keys.
 */
enum class CachedPlaylistService(
    val key: String,
    val columnType: FrameColumn.ColumnType
) {
    TYPE("type", FrameColumn.ColumnType.TEXT),
    ARTWORK("artwork", FrameColumn.ColumnType.IMAGE),
    SEARCH_TARGET("searchTarget", FrameColumn.ColumnType.TEXT),
    SEARCH_SORT("searchSort", FrameColumn.ColumnType.TEXT),
    SEARCH_ORDER("searchOrder", FrameColumn.ColumnType.TEXT),
    SEARCH_WORD("searchWord", FrameColumn.ColumnType.TEXT),
    TITLE("title", FrameColumn.ColumnType.TEXT);

    fun toColumn() = FrameColumn(key, columnType)
}
