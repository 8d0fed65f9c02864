package app.playlist

import app.video.owner.Video
import app.uservideos.Video as UserVideo
import java.io.Serializable
import timestamp.Timestamp
import watch.WatchInfo

/**
 * A row of the media table: one video as the library stores it, with the owner row it points at,
 * its measured loudness and the time its offline cache was last enabled.
 */
data class Media(
    val id: String,
    val title: String,
    val ownerId: Long?,
    val duration: Long,
    val thumbnailUrl: String?,
    val albumArtUrl: String?,
    val viewCount: Long,
    val likeCount: Long?,
    val mylistCount: Long,
    val commentCount: Long,
    val registeredTimestamp: Timestamp?,
    val isPremiumLimited: Boolean,
    val isPaymentRequired: Boolean,
    val isMelrotiaRestricted: Boolean,
    val loudness: Float?,
    val cacheEnabledTimestamp: Timestamp?,
) : Serializable {

    companion object Factory {
        /**
         * Days after cacheEnabledTimestamp until the cached media counts as expired.
         */
        private const val CACHE_EXPIRY_DAYS = 30

        fun getCacheExpiryDays(): Int = CACHE_EXPIRY_DAYS

        /**
         * The same expiry in minutes, as MediaRepository measures it.
         */
        fun cacheThresholdMinutes(): Long = CACHE_EXPIRY_DAYS * 24 * 60L

        fun fromVideo(video: Video, ownerId: Long?, loudness: Float?, cacheEnabledTimestamp: Timestamp?): Media =
            Media(
                id = video.id,
                title = video.title,
                ownerId = ownerId,
                duration = video.duration,
                thumbnailUrl = video.thumbnailUrl,
                albumArtUrl = video.albumArtUrl,
                viewCount = video.viewCount,
                likeCount = video.likeCount,
                mylistCount = video.mylistCount,
                commentCount = video.commentCount,
                registeredTimestamp = video.registeredTimestamp,
                isPremiumLimited = video.isPremiumLimited,
                isPaymentRequired = video.isPaymentRequired,
                isMelrotiaRestricted = video.isMelrotiaRestricted,
                loudness = loudness,
                cacheEnabledTimestamp = cacheEnabledTimestamp,
            )

        fun fromNvVideo(video: UserVideo, ownerId: Long?, loudness: Float?, cacheEnabledTimestamp: Timestamp?): Media =
            fromVideo(Video.fromVideo(video), ownerId, loudness, cacheEnabledTimestamp)

        fun create(watch: WatchInfo, ownerId: Long?, cacheEnabledTimestamp: Timestamp?): Media =
            fromVideo(Video.fromVideoWatch(watch), ownerId, null, cacheEnabledTimestamp)
    }
}
