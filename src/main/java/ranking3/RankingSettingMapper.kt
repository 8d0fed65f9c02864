/*
 * Converts MelroTia ranking settings into RankingSetting lists. Default settings are grouped by
 * genre and tag into one setting each, and trend settings map one to one with no genre, tag or
 * terms. toAllRankingSettings joins both kinds and orders them by priority.
 */
package ranking3

import app.melrotia.MelroTiaDefaultRankingSetting
import app.melrotia.MelroTiaRankingSetting
import app.melrotia.MelroTiaTrendRankingSetting

object RankingSettingMapper {
    /**
     * Goes through the list path with one element, so the result has exactly one setting and
     * first() cannot fail.
     */
    fun toRankingSetting(setting: MelroTiaDefaultRankingSetting): RankingSetting =
            toRankingSettings(listOf(setting)).first()

    // One setting per genre/tag pair, holding all its terms in TERMS order
    fun toRankingSettings(list: List<MelroTiaDefaultRankingSetting>): List<RankingSetting> =
            list.distinctBy { it.genre to it.tag }
                    .map { setting ->
                        val sameGroup = list.filter { it.genre == setting.genre && it.tag == setting.tag }
                        // The first entry flagged as default in the group supplies the default
                        // term; if no entry is flagged, defaultTerm stays null and the page is not
                        // marked as the default page.
                        val defaultTerm = sameGroup.firstOrNull { it.isDefault }?.term?.let { TermMapper.toRankingTerm(it) }
                        // Sorting by position in TERMS puts, for example, MONTH and HOUR entries
                        // in the order HOUR, MONTH; every RankingTerm appears in TERMS, so no
                        // index is -1.
                        val rankingIdAndTerms =
                                sameGroup.sortedBy { TERMS.indexOf(TermMapper.toRankingTerm(it.term)) }
                                        .map { RankingIdAndTerm(it.id, TermMapper.toRankingTerm(it.term)) }
                        // Priority comes from the group's first entry, since distinctBy keeps the
                        // first occurrence of each genre/tag pair.
                        return@map RankingSetting(isTrend = false,
                                isDefaultPage = defaultTerm != null,
                                genre = RankingGenreMapper.toRankingGenre(setting.genre),
                                tag = setting.tag,
                                defaultTerm = defaultTerm,
                                priority = setting.priority,
                                rankingIdAndTerms = rankingIdAndTerms)
                    }

    private val TERMS = listOf(RankingTerm.HOUR, RankingTerm.DAY, RankingTerm.WEEK, RankingTerm.MONTH, RankingTerm.TOTAL)

    fun toDefaultRankingSettings(list: List<MelroTiaTrendRankingSetting>): List<RankingSetting> =
            list.map { RankingSetting(isTrend = true, isDefaultPage = it.isDefault, genre = null, tag = null, defaultTerm = null, priority = it.priority, rankingIdAndTerms = listOf()) }

    fun toAllRankingSettings(setting: MelroTiaRankingSetting): List<RankingSetting> {
        val trendRankingSettings = RankingSettingMapper.toDefaultRankingSettings(setting.trendRankingSettings)
        val rankingSettings = RankingSettingMapper.toRankingSettings(setting.defaultRankingSettings)
        val concat = trendRankingSettings + rankingSettings
        // sortedByDescending is stable, so settings with equal priority keep trend settings ahead
        // of genre settings; for example, a trend setting at priority 1 and a genre setting at
        // priority 3 come out as 3, then 1.
        return concat.sortedByDescending { it.priority }
    }
}
