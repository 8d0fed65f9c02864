/*
 * Each constant holds the FrameColumn key that FrameType puts into its Frame.
 */
package lanrenor

import io.FrameColumn

/**
 * 指名タグフレームの列
 */
enum class TagField(val key: FrameColumn) {
    TAG_NAME(FrameColumn("tagName", FrameColumn.ColumnType.TEXT));
}
