package playlist2

/**
 * Display information of a server-side playlist.
 */
interface PlaylistMeta {
    val title: String
    val ownerName: String
}
