/*
 * Immutable value that pairs an ad flag with a loudness that may be null.
 */
package player

data class PlaybackContentStatus(
    val isAd: Boolean,
    val loudness: Float?
)
