package playlist2

/**
 * Title and owner name, both read as required strings from meta.
 */
class PlaylistMetaInfo(public val title: String, public val ownerName: String) : PlaylistMeta
