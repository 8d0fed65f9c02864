/*
 * Describes what a download is built from: a playlist media file, a video, a video with loudness,
 * or a bare video ID. Each variant supplies a shared id.
 */
package app.download

import app.playlist.Media
import app.video.owner.Video
import java.io.Serializable

sealed class MediaSource : Serializable {
    abstract val id: String

    /**
     * This when covers every sealed subclass, and only VideoIdSource yields no title.
     */
    val title: String? get()  = when (this) {
        is MediaFileSource -> media.title
        is VideoSource -> video.title
        is VideoSourceWithLoudness -> video.title
        is VideoIdSource -> null
    }

    /**
     * Not a data class, so equality is by reference, unlike the other variants.
     */
    class MediaFileSource(val media: Media) : MediaSource() {
        override val id: String = media.id
    }

    data class VideoSource(val video: Video) : MediaSource() {
        override val id: String = video.id
    }

    data class VideoSourceWithLoudness(val video: Video, val loudness: Float) : MediaSource() {
        override val id: String = video.id
    }

    data class VideoIdSource(val videoId: String) : MediaSource() {
        override val id: String = videoId
    }
}
