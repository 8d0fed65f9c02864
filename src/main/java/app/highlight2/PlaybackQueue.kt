/*
 * Keeps queue state in one lazily created shared instance: the loader, highlight ranges, current
 * media ids, media metadata, recommendations, a shuffle seed and tracker data. Metadata is written
 * only through the add, clear and replace methods, and readers get a read-only handle to the same
 * list. reset returns every field to null or empty but keeps the instance.
 */
package app.highlight2

import android.support.v4.media.MediaMetadataCompat
import app.dorveto.WatchTrackerData
import jp.solveren.melrotia.service.player.MediaListLoader
import watch.WatchInfo

class PlaybackQueue {
    internal var player: MediaListLoader? = null
    var sabis: List<MelrotiaVideoHighlight> = emptyList()
    var playbackSource: WatchInfo? = null
    var mediaListTitle: String? = null
    val currentMediaIds: MutableList<String> = mutableListOf()
    private val mediaMetadataList: MutableList<MediaMetadataCompat> = mutableListOf()
    /**
     * This is the same list object typed read-only, so getMediaMetadataList returns a live view
     * that reflects later adds, clears and replacements rather than a snapshot.
     */
    private val _mediaMetadataList: List<MediaMetadataCompat> = mediaMetadataList
    var recommendedMediaIds: List<RecommendMediaId> = emptyList()
    var extra: ShuffleSeed? = null
    var sourceInfo: WatchTrackerData? = null

    fun addMediaMetadata(item: MediaMetadataCompat) {
        mediaMetadataList.add(item)
    }

    fun addSabi(sabi: MelrotiaVideoHighlight) {
        // Builds a new list on each add, so lists handed out earlier stay unchanged.
        this.sabis = this.sabis + sabi
    }

    fun reset() {
        clearMediaMetadata()
        player = null
        sabis = emptyList()
        playbackSource = null
        mediaListTitle = null
        currentMediaIds.clear()
        recommendedMediaIds = emptyList()
        sourceInfo = null
        extra = null
    }

    fun clearMediaMetadata() {
        mediaMetadataList.clear()
    }

    /**
     * Returns the first match; a null mediaId matches an item whose description id is also null.
     */
    fun findMediaMetadata(mediaId: String?): MediaMetadataCompat? {
        return mediaMetadataList
                .find { it.description.mediaId.equals(mediaId) }
    }

    fun getMediaMetadataList(): List<MediaMetadataCompat> {
        return _mediaMetadataList
    }

    /**
     * Only the first item with the same media id is swapped; if none matches, nothing is appended.
     */
    fun replaceMediaMetadata(metadataCompat: MediaMetadataCompat) {
        val index = mediaMetadataList.indexOfFirst {
            it.description.mediaId == metadataCompat.description.mediaId
        }
        if (index >= 0) {
            mediaMetadataList[index] = metadataCompat
        }
    }

    companion object {
        private var instance: PlaybackQueue? = null

        fun getInstance(): PlaybackQueue {
            return instance ?: PlaybackQueue().also { instance = it }
        }
    }
}
