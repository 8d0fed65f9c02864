/*
 * Holds the Anime model values that AnimeParser builds from JSON, with nested thumbnail, viewer
 * and follow objects as inner classes; every field is a private val set once in the constructor.
 */
package anime.model

/**
 * Only id, name and thumbnail have getters; the other constructor values are held privately, and
 * viewer is allowed to be null here.
 */
class AnimeImpl(
    private val id: String,
    private val name: String,
    private val isOfficialAnime: Boolean,
    private val isDisplayAdBanner: Boolean,
    private val thumbnail: Anime.Thumbnail,
    private val viewer: Anime.Viewer?
) : Anime {

    override fun getId(): String {
        return id
    }

    override fun getName(): String {
        return name
    }

    override fun getThumbnail(): Anime.Thumbnail {
        return thumbnail
    }

    class ThumbnailImpl(url: String, smallUrl: String) :
        Anime.Thumbnail {
        private val url: String = url
        private val smallUrl: String = smallUrl

        override fun getUrl(): String {
            return url
        }

        override fun getSmallUrl(): String {
            return smallUrl
        }
    }

    class ViewerImpl(follow: Anime.Viewer.Follow) : Anime.Viewer {
        private val follow: Anime.Viewer.Follow = follow

        /**
         * Keeps its four values privately, since the Follow interface declares no getters for
         * them.
         */
        class FollowImpl(
            token: String,
            tokenTimestamp: Int,
            isFollowed: Boolean,
            isSubscribed: Boolean
        ) :
            Anime.Viewer.Follow {

            private val token: String = token
            private val tokenTimestamp: Int = tokenTimestamp
            private val isFollowed: Boolean = isFollowed
            private val isSubscribed: Boolean = isSubscribed
        }

    }
}
