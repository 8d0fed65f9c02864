/*
 * Converts between PlaylistKind and its stored integer ordinal, in both directions.
 */
package app.playlist

class PlaylistKindMapper {
    fun toKind(value: Int): PlaylistKind {
        return PlaylistKind.fromOrdinal(value)
    }

    fun toOrdinal(type: PlaylistKind): Int {
        return type.ordinal
    }
}
