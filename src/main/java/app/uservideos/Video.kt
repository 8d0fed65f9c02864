/*
 * Holds one video's data: its id, counts, thumbnail URLs, playback and flag fields, its owner and
 * an optional live start time. The nullable fields are the middle and large thumbnails, the
 * playback position and videoLive.
 */
package app.uservideos

import java.io.Serializable
import owner.LegacyOwner
import timestamp.Timestamp

/**
 * Serializable, so every nested type, including owner, must stay Serializable too.
 */
data class Video(
    val videoId: String,
    val title: String,
    val registeredAt: Timestamp,
    val viewCount: Long,
    val commentCount: Long,
    val mylistCount: Long,
    val likeCount: Long,
    val thumbnailUrl: String,
    val middleThumbnailUrl: String?,
    val largeThumbnailUrl: String?,
    val listingThumbnailUrl: String,
    val nHdThumbnailUrl: String,
    val lengthInSeconds: Long,
    val playbackPosition: Float?,
    val shortDescription: String,
    val latestCommentSummary: String,
    val isChannelVideo: Boolean,
    val isPaymentRequired: Boolean,
    val isVocacollePlayable: Boolean,
    val isPremiumLimited: Boolean,
    val owner: LegacyOwner,
    val requireSensitiveMasking: Boolean,
    val videoLive: VideoLive?,
    val isMuted: Boolean
) : Serializable {
    /**
     * Serializable because a non-null videoLive is serialized together with its Video.
     */
    data class VideoLive(
        val liveStartTime: Timestamp
    ) : Serializable
}
