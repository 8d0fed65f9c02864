/*
 * Serializable playlist entry whose one required member is its video.
 */
package playlist2

import app.uservideos.Video
import java.io.Serializable

interface PlaylistItem : Serializable {
    val video: Video
}
