/*
 * Declares the two text columns of the store-review display frame; toFrameColumn pairs each
 * column's key with its private type to build a FrameColumn.
 */
package app.review

import io.FrameColumn

/**
 * ストアレビュー表示制御フレームの列
 *
 * @property columnName 列キー
 * @property columnType 列タイプ
 */
enum class ReviewAlertColumn(
    val columnName: String,
    private val columnType: FrameColumn.ColumnType
) {
    DISPLAY_SWITCH("displaySwitch", FrameColumn.ColumnType.TEXT),
    DISPLAY_SWITCH_STARTPLAY("displaySwitchStartPlay", FrameColumn.ColumnType.TEXT);

    /**
     * フレーム列に変換します。
     */
    fun toFrameColumn(): FrameColumn {
        return FrameColumn(columnName, columnType)
    }
}
