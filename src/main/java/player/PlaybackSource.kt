/*
 * Describes what to play. Both variants carry an optional media id and preload id, and
 * ResumableSource adds an ad reservation flag, a start reason and an optional saved state.
 */
package player

sealed class PlaybackSource(
    val mediaId: String?,
    val preloadMediaId: String?
) {
    class PlainSource(
        mediaId: String?,
        preloadMediaId: String?
    ) : PlaybackSource(mediaId, preloadMediaId)
    class ResumableSource(
        mediaId: String?,
        preloadMediaId: String?,
        val isAdReserved: Boolean,
        val startReasonType: app.dorveto.StartReasonType,
        val savedPlaybackState: app.highlight2.SavedPlaybackState?
    ) : PlaybackSource(mediaId, preloadMediaId)
}
