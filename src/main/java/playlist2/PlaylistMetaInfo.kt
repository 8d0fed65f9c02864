/*
 * Holds a playlist's title and owner name as read from JSON.
 */
package playlist2

class PlaylistMetaInfo(override val title: String, override val ownerName: String) : PlaylistMeta
