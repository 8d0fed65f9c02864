/*
 * Column contract for home frames: a key and a type, turned into a FrameColumn whenever it is
 * needed.
 */
package app.home.columns

import io.FrameColumn

interface HomeColumn {
    val key: String
    val columnType: FrameColumn.ColumnType

    fun toColumn(): FrameColumn {
        return FrameColumn(
            key = key,
            columnType = columnType
        )
    }

    val column: FrameColumn
        get() = toColumn()
}
