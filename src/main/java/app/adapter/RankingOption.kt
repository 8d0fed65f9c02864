/*
 * Serializable choice of ranking. It is either an optional genre, an optional tag and a required
 * term, or a numeric ranking id whose toString prints only that id.
 */
package app.adapter

import java.io.Serializable
import ranking3.RankingGenre
import ranking3.RankingTerm

sealed class RankingOption : Serializable {

    data class RankingOptionGenreAndTerm(
        val genre: RankingGenre?,
        val tag: String?,
        val term: RankingTerm

    ) : RankingOption()

    data class RankingOptionId(val rankingId: Int) : RankingOption() {
        override fun toString() = "RankingOption(rankingId=$rankingId)"
    }
}
