/*
 * A plain AdZone implementation that holds the values given to its constructor.
 */
package video.ads

class VideoAdZone(
    override val zoneId: Int,
    override val additionalParamsMap: Map<String, String>,
    override val videoAdPlaybackPointContainer: PlaybackPointSet
) : AdZone
