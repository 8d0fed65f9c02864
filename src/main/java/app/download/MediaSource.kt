package app.download

import app.playlist.Media
import app.video.owner.Video
import java.io.Serializable

/**
 * The numbers do not follow declaration order, so compare by state, not ordinal.
 */
enum class DownloadState(val state: Int) {
    WAITING(0),
    WAITING_FOR_SESSION(6),
    PROCESSING(1),
    SUCCEEDED(2),
    FAILED(3),
    READY_TO_REMOVE(4),
    STOPPED(5),
    ;

    companion object {
        /**
         * Throws NoSuchElementException for an unknown number.
         */
        fun fromState(state: Int): DownloadState = values().first { it.state == state }
    }
}

sealed class MediaSource : Serializable {
    abstract val id: String

    /**
     * VideoIdSource carries only an id, so its title is always null.
     */
    val title: String? get()  = when (this) {
        is MediaFileSource -> media.title
        is VideoSource -> video.title
        is VideoSourceWithLoudness -> video.title
        is VideoIdSource -> null
    }

    /**
     * Not a data class, so equality is by identity.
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
