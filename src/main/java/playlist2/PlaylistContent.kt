/*
 * Concrete playlist holding its parsed id, metadata and items together.
 */
package playlist2

class PlaylistContent(
    val id: PlaylistId,
    val meta: PlaylistMeta,
    override val items: List<PlaylistItem>
) : Playlist
