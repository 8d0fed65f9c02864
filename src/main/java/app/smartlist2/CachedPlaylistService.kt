package app.smartlist2

import io.FrameColumn

/**
 * スマートリストフレームの列
 *
 * @property key 列キー
 * @property columnType 列タイプ
 */
enum class CachedPlaylistService(
    private val key: String,
    private val columnType: FrameColumn.ColumnType
) {
    TYPE("type", FrameColumn.ColumnType.TEXT),
    TITLE("title", FrameColumn.ColumnType.TEXT),
    ARTWORK("artwork", FrameColumn.ColumnType.IMAGE),
    SEARCH_WORD("searchWord", FrameColumn.ColumnType.TEXT),
    SEARCH_TARGET("searchTarget", FrameColumn.ColumnType.TEXT),
    SEARCH_SORT("searchSort", FrameColumn.ColumnType.TEXT),
    SEARCH_ORDER("searchOrder", FrameColumn.ColumnType.TEXT);

    /**
     * フレーム列に変換します。
     */
    fun toColumn(): FrameColumn {
        return FrameColumn(key, columnType)
    }
}
