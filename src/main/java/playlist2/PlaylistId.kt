package playlist2

/**
 * Identifies a server-side playlist: the source it comes from and the id the server gives it there.
 */
interface PlaylistId {
    val type: PlaylistSource
    val value: String
}
