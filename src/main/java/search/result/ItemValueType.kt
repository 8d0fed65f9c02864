/*
 * Names the columns of the search result notice: key is each column's field name, and columnType
 * says whether its value is text, an image or a link.
 */
package search.result

import io.FrameColumn

/**
 * 検索結果のお知らせ (SEARCH_RESULT_INFO) の列
 */
enum class ItemValueType(override val key: String, override val columnType: FrameColumn.ColumnType) : Column {
    TITLE("title", FrameColumn.ColumnType.TEXT),
    IMAGE("image", FrameColumn.ColumnType.IMAGE),
    DESCRIPTION("description", FrameColumn.ColumnType.TEXT),
    LINK_TEXT("linkText", FrameColumn.ColumnType.TEXT),
    URL("url", FrameColumn.ColumnType.LINK);
}
