/*
 * Room converter that maps a stored string to ThumbnailUrls and back unchanged. Being a provided
 * converter, it must be registered on the database builder.
 */
package app.db.mediacache

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter

@ProvidedTypeConverter
class ThumbnailUrlsConverter {
    @TypeConverter
    fun fromString(value: String): ThumbnailUrls = ThumbnailUrls(value)

    @TypeConverter
    fun toStorageString(thumbnailUrls: ThumbnailUrls) = thumbnailUrls.thumbnailUrls
}
