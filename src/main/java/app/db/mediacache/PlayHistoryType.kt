/*
 * Kinds of play-history entry, each with a stable integer id used for storage.
 */
package app.db.mediacache

enum class PlayHistoryType(val id: Int) {
    SINGLE(0),
    PLAYLIST(1),
    PUBLIC_MYLIST(2),
    COVER_MIX(3),
    RANKING(4),
    SEARCH(5),
    URL_SCHEME(6),
    EVNOTEC_AD(7),
    SMARTLIST(8),
    USER(9),
    ;

    companion object {

        /**
         * first() throws NoSuchElementException for an id with no entry, such as 10.
         */
        fun fromId(value: Int): PlayHistoryType = PlayHistoryType.values().first { it.id == value }
    }
}
