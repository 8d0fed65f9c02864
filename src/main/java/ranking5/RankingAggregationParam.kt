/*
 * Holds a ranking's tag and genre key as a Serializable value, with equality and hashing over both
 * fields so that equal conditions compare equal.
 */
package ranking5

import ranking3.RankingGenre
import java.io.Serializable

class RankingAggregationParam(val tag: String, val genre: String) : Serializable {

    /**
     * ランキング集計条件のパラメータを保持するオブジェクトを生成する
     */
    companion object {
        /**
         * A null argument means no filter and becomes "all"; for example, create("VOCALOID", null)
         * gives tag=VOCALOID, genre=all.
         */
        fun create(tag: String? = null, genre: RankingGenre? = null): RankingAggregationParam {
            return RankingAggregationParam(tag = tag ?: "all", genre = genre?.key ?: "all")
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RankingAggregationParam) return false

        if (tag != other.tag) return false
        if (genre != other.genre) return false

        return true
    }

    override fun hashCode(): Int {
        var result = tag.hashCode()
        result = 31 * result + genre.hashCode()
        return result
    }

    override fun toString(): String {
        return "DefaultRankingAggregationParam(tag=$tag, genre=$genre)"
    }
}
