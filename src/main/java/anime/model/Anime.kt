package anime.model

// json key list とそれに沿う getter
interface Anime {
    /**
     * Viewer and Follow declare no members, so callers see them only as opaque types.
     */
    interface Viewer {
        interface Follow
    }

    fun getId(): String
    fun getName(): String
    fun getThumbnail(): Thumbnail

    // json nested obj
    interface Thumbnail {
        fun getUrl(): String
        fun getSmallUrl(): String
    }
}
