package app.home.container

import recommend.RecommendId

/**
 * TOPに表示するユーザオブジェクト
 */
data class HomeUserItem(
    val id: String,
    val name: String,
    val iconUrl: String,
    val mylistId: Long,
    val recommendId: RecommendId,
)
