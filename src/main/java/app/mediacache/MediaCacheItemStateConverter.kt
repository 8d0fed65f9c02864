package app.mediacache

import androidx.room.TypeConverter
import app.download.MediaCacheItemState

/**
 * Lets Room store MediaCacheItemState as its Int and read it back through fromValue.
 */
class MediaCacheItemStateConverter {
    @TypeConverter
    fun toInt(mediaCacheItemState: MediaCacheItemState): Int {
        return mediaCacheItemState.state
    }

    @TypeConverter
    fun fromInt(value: Int): MediaCacheItemState {
        return MediaCacheItemState.fromValue(value)
    }
}
