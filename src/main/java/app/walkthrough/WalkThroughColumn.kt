/*
 * Declares the five columns of the walkthrough's last page and exposes each one as a FrameColumn
 * through column.
 */
package app.walkthrough

import io.FrameColumn

/**
 * 初回起動ウォークスルーの最終ページの列
 *
 * @property key 列キー
 * @property columnType 列タイプ
 */
enum class WalkThroughColumn(
    private val key: String,
    private val columnType: FrameColumn.ColumnType
) {
    TITLE("title", FrameColumn.ColumnType.TEXT),
    DESCRIPTION("description", FrameColumn.ColumnType.TEXT),
    IMAGE("image", FrameColumn.ColumnType.IMAGE),
    LINK_BUTTON_TITLE("linkButtonTitle", FrameColumn.ColumnType.TEXT),
    LINK("link", FrameColumn.ColumnType.LINK);

    /**
     * Builds a new FrameColumn on every read instead of keeping one.
     */
    val column: FrameColumn
        get() = FrameColumn(key, columnType)
}
