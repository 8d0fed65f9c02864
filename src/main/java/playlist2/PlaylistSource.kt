/*
 * Lists the kinds of playlist source, each with the code string it is matched by.
 */
package playlist2

enum class PlaylistSource(val code: String) {
    WATCH_LATER("watch_later"),
    MYLIST("mylist"),
    RECIPE("recipe"),
    RECIPE_ID("recipe_id"),
    SEARCH_VIDEO("search_video"),
    SERIES("series"),
    USER_UPLOADED("user_uploaded"),
    CHANNEL_UPLOADED("channel_uploaded"),
    RANKING("ranking"),
    CUSTOM_RANKING("custom_ranking"),
    REQUEST("request");

    companion object {
        /**
         * A linear search by exact, case-sensitive code: "mylist" gives MYLIST, but "MYLIST" or an
         * unknown code throws IllegalArgumentException.
         */
        fun fromCode(code: String): PlaylistSource {
            return values().find { code == it.code } ?: throw IllegalArgumentException("Unknown code.")
        }
    }
}
