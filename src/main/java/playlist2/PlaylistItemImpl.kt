/*
 * Playlist entry that keeps the watchId string alongside the parsed video.
 */
package playlist2

import app.uservideos.Video

class PlaylistItemImpl(
    public val watchId: String,
    override val video: Video
) : PlaylistItem
