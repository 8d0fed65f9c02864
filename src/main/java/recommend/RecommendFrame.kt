/*
 * Lists the recommendation slots, each mapped to the string sent as the frame in display logs.
 */
package recommend

enum class RecommendFrame(val value: String) {
    WATCH_AUTO_PLAY("watch_auto_play"),
    HOME_RECOMMEND_VIDEO("home_artwork_recommend"),
    HOME_TREND_WORK("home_hot_artwork"),
    HOME_TREND_USER("home_hot_user"),
    SEARCH_TOP_POPULAR_TAG("search_top_hot_tag"),
    RANKING_TREND("ranking_melrotia_trend"),
    MEDIA_DETAIL_RELATED_MYLIST("artwork_details_related_mylist");
}
