/*
 * Defines the three columns of a native ad frame, each pairing a string key with a column type,
 * convertible to a FrameColumn.
 */
package nativead

import io.FrameColumn

/**
 * @property key 列キー
 * @property columnType 列タイプ
 */
enum class NativeAdColumn(
    private val key: String,
    private val columnType: FrameColumn.ColumnType
) {
    IMAGE("image", FrameColumn.ColumnType.IMAGE),
    LINK("link", FrameColumn.ColumnType.LINK),
    DISPLAY_TARGET("displayTarget", FrameColumn.ColumnType.TEXT);

    /**
     * フレーム列に変換します。
     */
    fun toColumn(): FrameColumn {
        return FrameColumn(key, columnType)
    }
}
