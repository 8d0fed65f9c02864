/*
 * Converts a ranking genre and an optional tag to and from one comma-joined string. The case with
 * neither a genre nor a tag stands for the trend ranking and is written as a fixed marker string
 * instead.
 */
package app.playhistory

import java.io.Serializable
import ranking3.RankingGenre

data class PlayHistoryRankingGenre(
        val rankingGenre : RankingGenre?,
        val rankingTag : String?,
) : Serializable {
    companion object {
        private const val appTrendRankingGenreStr = "app_trend_ranking"
        fun deserialize(serializedString:String):PlayHistoryRankingGenre{
            if(serializedString==appTrendRankingGenreStr) {
                return PlayHistoryRankingGenre(null,null)
            }

            // The field count decides the case: one field is a tag, two are the genre key and
            // label, and three add a tag. For example, "k,l,t" gives genre (k, l) with tag t, and
            // any other count falls back to the trend ranking.
            val frags = serializedString.split(",")
            return when(frags.size){
                1->PlayHistoryRankingGenre(null,frags[0])
                2->PlayHistoryRankingGenre(RankingGenre(frags[0],frags[1]),null)
                3->PlayHistoryRankingGenre(RankingGenre(frags[0],frags[1]),frags[2])
                else->PlayHistoryRankingGenre(null,null)
            }
        }
    }

    val isTrendRanking : Boolean
        get() = rankingGenre == null && rankingTag == null
    fun serialize():String {
        if(isTrendRanking) return appTrendRankingGenreStr
        var res = ""
        rankingGenre?.let{ res += "${rankingGenre.key},${rankingGenre.label}" }
        rankingTag?.let{
            // The comma is added only after a genre, so a lone tag serializes as a single field
            // and reads back through the one-field case.
            res += (if (rankingGenre != null) "," else "") + rankingTag
        }
        return res
    }
}
