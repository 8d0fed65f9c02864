/*
 * Enumerates five columns of one frame. They are kept private and reachable only as FrameColumn
 * values, which toColumn builds anew on each call. The switch is TEXT, and link is the only LINK
 * column.
 */
package app.notice

import io.FrameColumn

/**
 * お知らせフレームの列
 *
 * @property key 列キー
 * @property columnType 列タイプ
 */
enum class NoticeColumn(
    private val key: String,
    private val columnType: FrameColumn.ColumnType
) {
    TITLE("title", FrameColumn.ColumnType.TEXT),
    DESCRIPTION("description", FrameColumn.ColumnType.TEXT),
    LABEL("label", FrameColumn.ColumnType.TEXT),
    LINK("link", FrameColumn.ColumnType.LINK),
    OS_APPLY_SWITCH("osApplySwitch", FrameColumn.ColumnType.TEXT);

    /**
     * フレーム列に変換します。
     */
    fun toColumn(): FrameColumn {
        return FrameColumn(key, columnType)
    }
}
