/*
 * Works out one playback highlight range per media item on the given dispatcher, which is IO by
 * default. getHighlights asks the highlight source for ranges by media id, pairs each result with
 * its item's duration, and passes it through createHighlight, which fits the first range into 15
 * to 25 s. If anything on that path throws, every item that has an id gets defaultRange instead.
 * Ranges built by defaultRange are flagged isCreatedFromNgmLogic.
 */
package app.highlight2

import android.support.v4.media.MediaMetadataCompat
import app.highlight.Highlight
import app.highlight.VideoHighlight
import app.highlight.VideoHighlightSource
import app.support2.CrashReporter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HighlightAdjuster(
    private val highlightPlayService: VideoHighlightSource,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    suspend fun getHighlights(
        metadataItems: List<MediaMetadataCompat>,
        flushCache: Boolean = false
    ): List<MelrotiaVideoHighlight> = withContext(dispatcher) {
        runCatching {
            // Items without a media id are left out of the request.
            val videoIds = metadataItems.mapNotNull { metadata ->
                metadata.description.mediaId
            }
            highlightPlayService.fetchHighlights(videoIds, flushCache).map {
                // first throws if the source returns an id that matches no item, and that sends
                // the whole call into the fallback below.
                val duration = metadataItems.first { metadata ->
                    metadata.description.mediaId == it.videoId
                }.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                createHighlight(it, duration)
            }.also {
                // A count mismatch is only logged to the crash reporter, with both id lists and a
                // pairwise zip; the returned list stays unchanged.
                if (it.size != metadataItems.size) {
                    CrashReporter.log("videoHighlights: ${it.joinToString { highlight -> highlight.videoId }}")
                    CrashReporter.log("metadataItems: ${metadataItems.joinToString { meta -> meta.description.mediaId ?: "null" }}")
                    val diff = metadataItems.map{meta -> meta.description.mediaId ?: "null" }.zip(it.map{ highlight -> highlight.videoId})
                    CrashReporter.log("diff: $diff")
                }
            }
        }.getOrElse {
            // Fall back to default ranges for every item that has an id
            metadataItems.map { metadata ->
                val videoId = metadata.description.mediaId
                val duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                val defaultRange = defaultRange(duration)
                // An item with no id makes the lambda return null, and filterNotNull then drops
                // it.
                MelrotiaVideoHighlight(
                    videoId = videoId ?: return@map null,
                    highlight = HighlightRange(
                        highlight = defaultRange,
                        duration = duration
                    ),
                    isCreatedFromNgmLogic = true
                )
            }.filterNotNull()
        }
    }

    companion object {
        private fun createHighlight(
            videoHighlight: VideoHighlight,
            duration: Long
        ): MelrotiaVideoHighlight {
            // When the source returns no ranges for a video, the item gets the default range, just
            // as in the fallback.
            if (videoHighlight.highlights.isEmpty()) {
                val defaultRange = defaultRange(duration)
                return MelrotiaVideoHighlight(
                    videoId = videoHighlight.videoId,
                    highlight = HighlightRange(
                        highlight = defaultRange,
                        duration = duration
                    ),
                    isCreatedFromNgmLogic = true
                )
            }
            // Widen highlights shorter than 15 s on both sides, cut those longer than 25 s at the end
            val adjustedHighlight = videoHighlight.highlights.first().let {
                // Example: a 9000 ms range from 10000 to 19000 gets 3000 added at each end, which
                // gives 7000 to 22000, or 15000 ms.
                if (it.durationMs < 15 * 1000) {
                    val adjusted = (15 * 1000 - it.durationMs) / 2
                    Highlight(
                        startMs = it.startMs - adjusted,
                        endMs = it.endMs + adjusted,
                        durationMs = it.durationMs + adjusted * 2
                    )
                } else if (it.durationMs > 25 * 1000) {
                    // Example: a 30000 ms range keeps its start and loses 5000 ms at the end, so
                    // it ends up exactly 25000 ms long.
                    val adjusted = (it.durationMs - 25 * 1000)
                    Highlight(
                        startMs = it.startMs,
                        endMs = it.endMs - adjusted,
                        durationMs = it.durationMs - adjusted
                    )
                } else {
                    it
                }
            }
            // Ranges that come from the source leave isCreatedFromNgmLogic at its default.
            return MelrotiaVideoHighlight(
                videoId = videoHighlight.videoId,
                highlight = HighlightRange(
                    highlight = adjustedHighlight,
                    duration = duration
                )
            )
        }

        // Whole track if up to 25 s, otherwise up to 25 s starting at a quarter of the track
        private fun defaultRange(duration: Long): Highlight {
            // Examples: 20000 gives 0 to 20000. 30000 gives a begin of 7500, and since 7500 +
            // 25000 runs past the end, the range is 7500 to 30000 (22500 ms). 120000 gives 30000
            // to 55000.
            val begin = duration / 4
            return if (duration <= 25 * 1000) {
                Highlight(0, duration, duration)
            } else if (begin + 25 * 1000 > duration) {
                Highlight(
                    startMs = begin,
                    endMs = duration,
                    durationMs = duration - begin
                )
            } else {
                Highlight(begin, begin + 25 * 1000, 25 * 1000)
            }
        }

        /**
         * Builds a default-range highlight for an id without calling the source, flagged the same
         * way as the fallback.
         */
        fun createHighlightForId(id: String, duration: Long): MelrotiaVideoHighlight {
            val defaultRange = defaultRange(duration)
            return MelrotiaVideoHighlight(
                videoId = id,
                highlight = HighlightRange(
                    highlight = defaultRange,
                    duration = duration
                ),
                isCreatedFromNgmLogic = true
            )
        }
    }

}
