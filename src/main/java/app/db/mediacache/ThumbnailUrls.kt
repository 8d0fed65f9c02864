/*
 * Packs a list of URLs into one comma-joined string and splits it back; an empty string yields a
 * single empty entry.
 */
package app.db.mediacache

class ThumbnailUrls(val thumbnailUrls: String) {
    fun toUrlList(): List<String> = thumbnailUrls.split(",").toList()

    companion object ThumbnailUrlsFactory {
        fun fromUrls(thumbnailUrls: List<String>): ThumbnailUrls = ThumbnailUrls(thumbnailUrls.joinToString(","))
    }
}
