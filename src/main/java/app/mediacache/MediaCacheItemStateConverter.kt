package app.mediacache

import androidx.room.TypeConverter
import app.download.DownloadState

/**
 * Lets Room store DownloadState as its Int and read it back through fromValue.
 */
class MediaCacheItemStateConverter {
    @TypeConverter
    fun fromDownloadState(mediaCacheItemState: DownloadState): Int {
        return mediaCacheItemState.state
    }

    @TypeConverter
    fun fromValue(value: Int): DownloadState {
        return DownloadState.fromState(value)
    }
}
