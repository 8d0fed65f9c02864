package app.likes

import app.uservideos.Video
import kv.b_2

/**
 * thanksMessage is null when the item has none.
 */
data class NvLorriTro(
        val status: LikeStatus,
        val likedAt: b_2,
        val thanksMessage: String?,
        val video: Video
)
