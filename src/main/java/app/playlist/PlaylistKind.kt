/*
 * Lists the kinds of playlist, says which features each kind allows, and turns a stored ordinal
 * back into a kind.
 */
package app.playlist

enum class PlaylistKind {

    LOCALLIST,
    WATCH_LATER,
    MYLIST,
    FOLLOWING_MYLIST,
    FOLLOWING_SERIES;

    fun isMylist(): Boolean {
        return this == MYLIST
    }

    fun supportsCustomSort(): Boolean {
        return this == WATCH_LATER || this == LOCALLIST || this == MYLIST
    }

    fun supportsMediaCache(): Boolean {
        return this == LOCALLIST || this == MYLIST
    }

    fun supportsItemAdd(): Boolean {
        return this == WATCH_LATER || this == LOCALLIST || this == MYLIST
    }

    fun supportsWatchLater(): Boolean {
        return this != WATCH_LATER
    }

    companion object Factory {
        /**
         * Looks the kind up by declaration order, so the order of the constants defines what
         * stored numbers mean; a value outside 0..4 throws ArrayIndexOutOfBoundsException.
         */
        fun fromOrdinal(value: Int): PlaylistKind {
            return PlaylistKind.values()[value]
        }
    }
}
