/*
 * Defines screen-view events as a key plus optional parameters; both ranking screens share the key
 * ranking_screen and differ only by their category value.
 */
package analytics

sealed class ReproScreen(
    val key: String,
    val params: Map<String, Any>? = null
) {
    object HomeScreen: ReproScreen("home_screen")
    object PlayerScreen: ReproScreen("player_screen")

    class RankingTrendScreen(trendTitle: String): ReproScreen(
        "ranking_screen",
        mapOf("category" to trendTitle)
    )

    /**
     * Category prefers tag, then genreLabel, then an empty string when both are null.
     */
    class RankingGenreScreen(genreLabel: String?, tag: String?): ReproScreen(
        key = "ranking_screen",
        params = mapOf("category" to (tag ?:genreLabel ?:""))
    )

    object SearchScreen: ReproScreen("search_screen")

    object LibraryScreen: ReproScreen("library_screen")
}
