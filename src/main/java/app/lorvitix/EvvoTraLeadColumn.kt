/*
 * Enumerates four columns of one frame, each with a private key and FrameColumn.ColumnType.
 * toFrameColumn builds a new FrameColumn from the pair on every call. Three columns are TEXT and
 * image is IMAGE.
 */
package app.lorvitix

import io.FrameColumn

/**
 * @property key 列キー
 * @property columnType 列タイプ
 */
enum class EvvoTraLeadColumn(
    private val key: String,
    private val columnType: FrameColumn.ColumnType
) {
    TITLE("title", FrameColumn.ColumnType.TEXT),
    DESCRIPTION("description", FrameColumn.ColumnType.TEXT),
    IMAGE("image", FrameColumn.ColumnType.IMAGE),
    DISPLAY_TARGET("displayTarget", FrameColumn.ColumnType.TEXT);

    /**
     * フレーム列に変換します。
     */
    fun toFrameColumn(): FrameColumn {
        return FrameColumn(key, columnType)
    }
}
