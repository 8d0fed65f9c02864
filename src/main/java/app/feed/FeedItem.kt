/*
 * Models a feed entry with a name and optional thumbnail, which is either a track carrying
 * BravanoTrackInfo or a recommendation carrying a RecommendId.
 */
package app.feed

import recommend.RecommendId
import bravano.track.BravanoTrackInfo

sealed class FeedItem(
    val name: String,
    val thumbnailUrl: String?
) {
    class TrackItem(
        name: String,
        thumbnailUrl: String?,
        val trackInfo: BravanoTrackInfo
    ) : FeedItem(
        name = name,
        thumbnailUrl = thumbnailUrl
    )

    class RecommendItem(
        name: String,
        thumbnailUrl: String?,
        val recommendId: RecommendId
    ) : FeedItem(
        name = name,
        thumbnailUrl = thumbnailUrl
    )
}
