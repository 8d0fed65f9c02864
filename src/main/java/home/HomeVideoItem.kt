/*
 * Wraps a Video with a tag and a RecommendId for home list rows. thumbnailUrl uses the middle
 * thumbnail URL first, then the large one, then the plain one.
 */
package home

import app.uservideos.Video
import recommend.RecommendId

data class HomeVideoItem(
    val nvVideo: Video,
    val tag: String?,
    val recommendId: RecommendId
) {

    val thumbnailUrl: String?
        get() = nvVideo.middleThumbnailUrl ?: nvVideo.largeThumbnailUrl ?: nvVideo.thumbnailUrl

    val title: String
        get() = nvVideo.title

    val secondaryText: String
        get() = nvVideo.videoId
}
