/*
 * Lists the recommendation recipes, each with its id string, version and the content kinds it
 * accepts; ContentType.code gives each kind's string for the content type filter.
 */
package recommend2

/**
 * レコメンドのレシピ: レシピID、レシピのバージョン、受け取るコンテンツの種類
 */
enum class RecipeType(val id: String, val version: Int, val contentTypes: List<ContentType>) {
    MELROTIA_HOME_RECOMMEND("melrotia_home_recommend", 1, listOf(ContentType.VIDEO)),
    MELROTIA_TREND_RANKING("melrotia_trend_ranking", 1, listOf(ContentType.VIDEO)),
    MELROTIA_TREND_WORKS("melrotia_trend_works", 1, listOf(ContentType.VIDEO)),
    /**
     * Every recipe listed here is version 1 and accepts exactly one content kind.
     */
    MELROTIA_TREND_USER_MYLIST("melrotia_trend_user_mylist", 1, listOf(ContentType.MYLIST)),
    MELROTIA_TREND_TAG("melrotia_trend_tag", 1, listOf(ContentType.TAG)),
    MELROTIA_RELATED_MYLIST("melrotia_related_mylist", 1, listOf(ContentType.MYLIST)),
    MELROTIA_AUTO_PLAY("melrotia_auto_play", 1, listOf(ContentType.VIDEO));

    /**
     * contentTypeFilter に並べるコンテンツの種類
     */
    enum class ContentType(val code: String) {
        VIDEO("video"),
        MYLIST("mylist"),
        TAG("tag"),
    }
}
