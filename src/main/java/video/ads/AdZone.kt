/*
 * An ad zone: its id, its set of playback points and extra parameters.
 */
package video.ads

interface AdZone {
    val zoneId: Int
    val videoAdPlaybackPointContainer: PlaybackPointSet
    val additionalParamsMap: Map<String, String>
}
