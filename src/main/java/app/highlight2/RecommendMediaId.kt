/*
 * Pairs a media id string with its recommendation id, compared by value.
 */
package app.highlight2

import recommend.RecommendId

data class RecommendMediaId(
    val mediaId: String,
    val recommendId: RecommendId
)
