/*
 * Value type for the whole settings response: trend settings and default settings as two lists in
 * response order, with equality and hashing over both. The constructor takes trends first, while
 * the parser reads them second.
 */
package app.melrotia

class MelroTiaRankingSetting(
    val trendRankingSettings: List<MelroTiaTrendRankingSetting>,
    val defaultRankingSettings: List<MelroTiaDefaultRankingSetting>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MelroTiaRankingSetting) return false
        if (trendRankingSettings != other.trendRankingSettings) return false
        if (defaultRankingSettings != other.defaultRankingSettings) return false
        return true
    }

    override fun hashCode(): Int {
        return trendRankingSettings.hashCode() * 31 + defaultRankingSettings.hashCode()
    }

    override fun toString(): String {
        return "MelroTiaRankingSetting(trendRankingSettings=$trendRankingSettings, defaultRankingSettings=$defaultRankingSettings)"
    }
}
