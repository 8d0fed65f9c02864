/*
 * Lists the view names sent as the utm_campaign value when opening other apps; each constant
 * carries its lowercase string in value.
 */
package app.launcher

// ここで列挙されているのはviewパラメータのパターン。
enum class CampaignViewParam(val value: String) {
    WATCH("watch"),
    SEARCH_RESULT("search_results"),
    PLAYLIST_DETAIL("playlists_details"),
    PUBLIC_MYLIST("openlist_details"),
    USER_MEDIA_LIST("user_all_artworks"),
    RANKING("ranking"),
    MEDIA_DETAIL("video_detail"),
    HISTORY("history"),
    SMARTLIST_DETAILS("smartlist_details"),
    LIKE_HISTORY("like_history"),
    USER_TOP("user_top"),
    HOME("home")
    ;
}
