/*
 * Converts between Period and RankingTerm one to one, mapping each constant to the one with the
 * same name. Both when expressions have no else branch.
 */
package ranking3

import stats.period.Period

object TermMapper {
    fun toRankingTerm(term: Period): RankingTerm = when (term) {
        Period.HOUR -> RankingTerm.HOUR
        Period.DAY -> RankingTerm.DAY
        Period.WEEK -> RankingTerm.WEEK
        Period.MONTH -> RankingTerm.MONTH
        Period.TOTAL -> RankingTerm.TOTAL
    }

    fun toTermPeriod(term: RankingTerm): Period = when (term) {
        RankingTerm.HOUR -> Period.HOUR
        RankingTerm.DAY -> Period.DAY
        RankingTerm.WEEK -> Period.WEEK
        RankingTerm.MONTH -> Period.MONTH
        RankingTerm.TOTAL -> Period.TOTAL
    }
}
