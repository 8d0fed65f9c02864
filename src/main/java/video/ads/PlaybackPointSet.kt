/*
 * A set of playback points that exposes its pre-roll points.
 */
package video.ads

interface PlaybackPointSet {
    val preRollPlaybackPoints: List<PlaybackPoint>
}
