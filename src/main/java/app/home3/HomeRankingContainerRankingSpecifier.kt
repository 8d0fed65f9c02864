/*
 * Pairs a ranking's numeric id with its header image URL.
 */
package app.home3

data class HomeRankingContainerRankingSpecifier(
    val headerImageUrl: String,
    val rankingId: Int,
)
