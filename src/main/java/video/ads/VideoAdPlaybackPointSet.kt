/*
 * Playback points grouped into pre-, mid- and post-roll lists, plus the reason the ads are shown.
 */
package video.ads

class VideoAdPlaybackPointSet(
    val adReasonType: AdReasonType,
    override val preRollPlaybackPoints: List<PlaybackPoint>,
    val midRollPlaybackPoints: List<PlaybackPoint>,
    val postRollPlaybackPoints: List<PlaybackPoint>
) : PlaybackPointSet
