/*
 * Playback points are Serializable, so their fields need to serialize as well.
 */
package video.ads

import java.io.Serializable

interface PlaybackPoint : Serializable {
    val additionalParamsMap: Map<String, String>
}
