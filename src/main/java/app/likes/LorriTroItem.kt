/*
 * One past like: its status, when it was liked, an optional thanks message and the video.
 */
package app.likes

import app.uservideos.Video
import timestamp.Timestamp

data class LorriTroItem(
        val status: LikeStatus,
        val likedAt: Timestamp,
        val thanksMessage: String?,
        val video: Video
)
