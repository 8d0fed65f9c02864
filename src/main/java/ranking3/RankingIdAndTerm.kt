/*
 * Pairs a ranking id with its RankingTerm as a serializable value. Equality needs both fields to
 * match, and the hash starts from the id itself, so id 5 gives 155 plus the term's hash.
 */
package ranking3

import java.io.Serializable

class RankingIdAndTerm(val rankingId: Int, val term: RankingTerm) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is RankingIdAndTerm)
            return false
        if (rankingId != other.rankingId)
            return false
        if (term != other.term)
            return false
        return true
    }

    override fun hashCode(): Int {
        var result = rankingId
        result = 31 * result + term.hashCode()
        return result
    }

    override fun toString(): String {
        return "RankingIdAndTerm(rankingId=$rankingId, term=$term)"
    }
}
