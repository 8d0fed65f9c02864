/*
 * Describes one ranking page: whether it is a trend or genre/tag ranking, whether it is the
 * default page, its default term, its sort priority and the ranking ids for each term. Equality
 * compares all seven fields. The list is compared element by element in order, so the same terms
 * in a different order are not equal.
 */
package ranking3

class RankingSetting(val isTrend: Boolean, val isDefaultPage: Boolean, val genre: RankingGenre?, val tag: String?, val defaultTerm: RankingTerm?, val priority: Int, val rankingIdAndTerms: List<RankingIdAndTerm>) {
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is RankingSetting)
            return false
        if (isTrend != other.isTrend)
            return false
        if (isDefaultPage != other.isDefaultPage)
            return false
        if (genre != other.genre)
            return false
        if (tag != other.tag)
            return false
        if (defaultTerm != other.defaultTerm)
            return false
        if (priority != other.priority)
            return false
        if (rankingIdAndTerms != other.rankingIdAndTerms)
            return false
        return true
    }

    override fun hashCode(): Int {
        // Booleans count as 1 or 0, and a null genre, tag or term counts as 0, each folded in with
        // the 31 multiplier; for example, isTrend true with isDefaultPage false gives 31 before
        // the genre is added.
        var result = if (isTrend) 1 else 0
        result = 31 * result + if (isDefaultPage) 1 else 0
        result = 31 * result + (genre?.hashCode() ?: 0)
        result = 31 * result + (tag?.hashCode() ?: 0)
        result = 31 * result + (defaultTerm?.hashCode() ?: 0)
        result = 31 * result + priority
        result = 31 * result + rankingIdAndTerms.hashCode()
        return result
    }

    override fun toString(): String {
        return "RankingSetting(isTrend=$isTrend, isDefaultPage=$isDefaultPage, genre=$genre, tag=$tag, defaultTerm=$defaultTerm, priority=$priority, rankingIdAndTerms=$rankingIdAndTerms)"
    }
}
