/*
 * Immutable implementation of VideoInfo that VideoParser constructs, with one nested class for
 * each sub-interface. Some extra fields are reachable only through VideoItem and its nested types,
 * never through VideoInfo: the rating, the deleted, authentication, embed and gift flags, isOwner,
 * the like count and ogp.
 */
package video

import timestamp.Timestamp

class VideoItem(
        override val id: String,
        override val title: String,
        override val description: String,
        override val count: VideoInfo.Count,
        override val duration: Int,
        val rating: VideoInfo.Rating,
        override val thumbnail: VideoInfo.Thumbnail,
        override val registeredAt: Timestamp,
        override val isPrivate: Boolean,
        val isDeleted: Boolean,
        val isAuthenticationRequired: Boolean,
        val isEmbedPlayerAllowed: Boolean,
        override val isVocacollePlayable: Boolean,
        val isGiftAllowed: Boolean,
        override val viewer: VideoInfo.Viewer?) : VideoInfo {

    class VideoViewer(
            val isOwner: Boolean,
            override val like: VideoInfo.Viewer.Like) : VideoInfo.Viewer {

        /**
         * isLiked is always present, but count is nullable because VideoParser reads it through
         * JsonUtils.optInt instead of a required getter.
         */
        class ViewerLike(
                override val isLiked: Boolean,
                val count: Int?) : VideoInfo.Viewer.Like
    }

    /**
     * url is the only thumbnail field that is not nullable. The other four fields are read as
     * optional strings.
     */
    class VideoThumbnail(
            override val url: String,
            override val middleUrl: String?,
            override val largeUrl: String?,
            override val player: String?,
            val ogp: String?) : VideoInfo.Thumbnail

    class VideoRating(
            val isAdult: Boolean) : VideoInfo.Rating

    class VideoCount(
            override val view: Int,
            override val comment: Int,
            override val mylist: Int,
            override val like: Int) : VideoInfo.Count
}
