/*
 * Read-only description of a video: its id, text, counters, duration, thumbnail URLs, registration
 * time and flags. Viewer state is null when it is absent. Rating declares no members, so an
 * implementation has to be referred to directly to read any rating data.
 */
package video

import timestamp.Timestamp

interface VideoInfo {
    val id: String

    val title: String

    val description: String

    val count: Count

    val duration: Int

    val thumbnail: Thumbnail

    val registeredAt: Timestamp

    val isPrivate: Boolean

    val isVocacollePlayable: Boolean

    val viewer: Viewer?

    interface Count {
        val view: Int

        val comment: Int

        val mylist: Int

        val like: Int
    }

    interface Rating

    interface Thumbnail {
        val url: String

        val middleUrl: String?

        val largeUrl: String?

        val player: String?
    }

    interface Viewer {
        val like: Like

        interface Like {
            val isLiked: Boolean
        }
    }
}
