/*
 * Declares four frame columns (two text, one image and one link); toFrameColumn builds each one's
 * FrameColumn from its private key and type.
 */
package app.update

import io.FrameColumn

/**
 * @property key 列キー
 * @property columnType 列タイプ
 */
enum class UpdateColumn(
    private val key: String,
    private val columnType: FrameColumn.ColumnType
) {
    TITLE("title", FrameColumn.ColumnType.TEXT),
    DESCRIPTION("description", FrameColumn.ColumnType.TEXT),
    IMAGE("image", FrameColumn.ColumnType.IMAGE),
    URL("url", FrameColumn.ColumnType.LINK);

    /**
     * フレーム列に変換します。
     */
    fun toFrameColumn(): FrameColumn {
        return FrameColumn(key, columnType)
    }
}
