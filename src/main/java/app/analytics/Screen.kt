/*
 * Names each screen reported through AnalyticsTracker.logScreen, where name becomes the
 * screen-name parameter of a screen-view event. Most screens are singleton objects with a fixed
 * name. RankingOthers is the only data class, and it builds its name from its own fields, so each
 * genre and tag pair counts as a separate screen.
 */
package app.analytics

sealed class Screen(val name: String) {
    object HomeScreen : Screen("home")
    object VideoDetailsScreen : Screen("video_details")
    object WatchScreen : Screen("watch")
    object SmallWatchScreen : Screen("small_watch")
    object LikeMessageScreen : Screen("like_message")
    object UserTopScreen : Screen("user_top")
    object UserAllArtworksScreen : Screen("user_all_artworks")
    object UserAllOpenlistScreen : Screen("user_all_openlist")
    object OpenlistScreen : Screen("openlist")
    object RankTrendScreen : Screen("rank_trend")
    /**
     * The name is rank_ followed by the genre key, with _tag added only when tag is non-null. For
     * example, genreKey "all" with tag "music" gives rank_all_music, and with a null tag gives
     * rank_all.
     */
    data class RankingOthers(
        val genreKey: String,
        val tag: String?
    ) : Screen("rank_${genreKey}${tag?.let { "_$it" } ?: ""}")
    object SearchTopScreen : Screen("search_top")
    object SearchInputScreen : Screen("search_input")
    object SearchResultsScreen : Screen("search_results")
    object SearchResultsOptionScreen : Screen("search_results_option")
    object LibraryScreen : Screen("library")
    object LocalListsDetailsScreen : Screen("locallists_details")
    object MyListDetailsScreen : Screen("mylist_details")
    object FollowingOpenlistScreen : Screen("following_openlist")
    object PlaylistsAddScreen : Screen("playlists_add")
    object PlaylistsCreateScreen : Screen("playlists_create")
    object PlaylistsEditScreen : Screen("playlists_edit")
    object SettingScreen : Screen("setting")
    object LoginScreen : Screen("login")
    object WalkThroughScreen : Screen("walk_through")
    object HistoryScreen : Screen("history")
    /**
     * The object name and the reported name differ; the code sends like_history.
     */
    object LorriTroScreen : Screen("like_history")
    object ProjectSekaiTopScreen : Screen("project_sekai_top")
    object PremiumDialogScreen : Screen("premium_dialog")
    object UpdateScreen : Screen("update")
    object PremiumLandingScreen : Screen("premium_landing")
    object SmartlistDetailsScreen : Screen("smartlist_details")
    object HiddenPlaylistsScreen : Screen("hidden_playlists")
    object FollowingUsersScreen : Screen("following_users")
}
