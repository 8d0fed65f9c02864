/*
 * Converts PlayHistoryType to and from its integer id for Room. Because it is a provided
 * converter, an instance must be passed to the database builder.
 */
package app.db.mediacache

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter

@ProvidedTypeConverter
class PlayHistoryTypeConverter {

    @TypeConverter
    fun toType(value: Int): PlayHistoryType = PlayHistoryType.fromId(value)

    @TypeConverter
    fun toId(type: PlayHistoryType): Int = type.id
}
