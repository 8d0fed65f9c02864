package playlist2

/**
 * Pairs the source type with the id string the server gives for that source.
 */
class PlaylistIdentifier(public val type: PlaylistSource, public val value: String) : PlaylistId
