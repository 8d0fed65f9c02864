/*
 * Holds a serializable video summary built from either a user-videos Video or a WatchInfo. Both
 * factories fill the same fields, but each takes its thumbnails, counts and restriction flags from
 * its own source, so the same video can differ slightly depending on which factory built it.
 */
package app.video.owner

import java.io.Serializable
import timestamp.Timestamp
import watch.WatchInfo

data class Video(
    val id: String,
    val title: String,
    val videoOwner: VideoOwner?,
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
    val isMelrotiaRestricted: Boolean
) : Serializable {
    companion object {
        /**
         * The thumbnail prefers middleThumbnailUrl and falls back to thumbnailUrl, while album art
         * takes nHdThumbnailUrl directly. Duration comes from lengthInSeconds, and
         * isMelrotiaRestricted is the negation of isVocacollePlayable.
         */
        fun fromVideo(video: app.uservideos.Video) = Video(
            id = video.videoId,
            title = video.title,
            videoOwner = VideoOwner.fromLegacyOwner(video.owner),
            duration = video.lengthInSeconds,
            thumbnailUrl = video.middleThumbnailUrl ?: video.thumbnailUrl,
            albumArtUrl = video.nHdThumbnailUrl,
            viewCount = video.viewCount,
            likeCount = video.likeCount,
            mylistCount = video.mylistCount,
            commentCount = video.commentCount,
            registeredTimestamp = video.registeredAt,
            isPremiumLimited = video.isPremiumLimited,
            isPaymentRequired = video.isPaymentRequired,
            isMelrotiaRestricted = !video.isVocacollePlayable
        )

        /**
         * The middle-or-plain thumbnail fills both thumbnailUrl and albumArtUrl, and likeCount is
         * always set from the like count. Payment is required when either the ppv or the ticket
         * preview is enabled, e.g. ppv off and ticket on gives true.
         */
        fun fromVideoWatch(videoWatch: WatchInfo): Video {
            return Video(
                id = videoWatch.video.id,
                title = videoWatch.video.title,
                videoOwner = VideoOwner.fromVideoWatch(videoWatch),
                duration = videoWatch.video.duration.toLong(),
                thumbnailUrl = videoWatch.video.thumbnail.middleUrl ?: videoWatch.video.thumbnail.url,
                albumArtUrl = videoWatch.video.thumbnail.middleUrl ?: videoWatch.video.thumbnail.url,
                viewCount = videoWatch.video.count.view.toLong(),
                likeCount = videoWatch.video.count.like.toLong(),
                mylistCount = videoWatch.video.count.mylist.toLong(),
                commentCount = videoWatch.video.count.comment.toLong(),
                registeredTimestamp = videoWatch.video.registeredAt,
                isPremiumLimited = videoWatch.paymentPreview.premium.isEnabled,
                isPaymentRequired = videoWatch.paymentPreview.ppv.isEnabled || videoWatch.paymentPreview.ticket.isEnabled,
                isMelrotiaRestricted = !videoWatch.video.isVocacollePlayable
            )
        }
    }
}
