/*
 * Builds a fresh FrameColumn from each column's key and columnType on every read of column.
 */
package search.result

import io.FrameColumn
import bravano.track.DisplayType

interface Column: DisplayType {
    val key: String

    val columnType: FrameColumn.ColumnType

    override val column: FrameColumn
        get() = FrameColumn(
            key,
            columnType
        )
}
