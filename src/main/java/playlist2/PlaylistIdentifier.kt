/*
 * Plain holder pairing a playlist source with its string value.
 */
package playlist2

class PlaylistIdentifier(override val type: PlaylistSource, override val value: String) : PlaylistId
