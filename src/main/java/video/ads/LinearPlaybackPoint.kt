/*
 * A playback point with an ad index, linear type and timing in milliseconds.
 */
package video.ads

class LinearPlaybackPoint(
    val advertisementIndex: Int,
    override val additionalParamsMap: Map<String, String>,
    val linearType: LinearType,
    val timingMilliSeconds: Long
) : PlaybackPoint
