/*
 * Serves as a cache queue callback that fires onCurrentMediaQueued at most once per call. It fires
 * when any queued entry's media id is among the playback queue's current media ids.
 */
package app.playlist

import app.highlight2.PlaybackQueue
import app.mediacache.MediaCacheItemQueue

class MediaCacheQueueCheck(
    private val onCurrentMediaQueued: () -> Unit,
) : (List<MediaCacheItemQueue>) -> Unit {
    override fun invoke(mediaCacheItemQueueList: List<MediaCacheItemQueue>) {
        onQueueLoaded(mediaCacheItemQueueList)
    }

    fun onQueueLoaded(mediaCacheItemQueueList: List<MediaCacheItemQueue>) {
        // Only whether a match exists matters; the found entry itself is not used.
        val mediaId =
            mediaCacheItemQueueList.find { PlaybackQueue.getInstance().currentMediaIds.contains(it.mediaId) }
        if (mediaId != null) {
            onCurrentMediaQueued()
        }
    }
}
