/*
 * Room type converter that stores PlaylistOwnerType by ordinal; reading an ordinal outside the
 * enum throws.
 */
package app.playlist

import androidx.room.TypeConverter

class PlaylistOwnerTypeMapper {

    @TypeConverter
    fun toOwnerType(value: Int): PlaylistOwnerType {
        return PlaylistOwnerType.fromValue(value)
    }

    @TypeConverter
    fun toInt(type: PlaylistOwnerType): Int {
        return type.ordinal
    }
}
