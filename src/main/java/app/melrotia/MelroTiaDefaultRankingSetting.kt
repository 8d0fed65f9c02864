/*
 * Value type for one default ranking entry from the settings response: an id, a genre, an optional
 * tag, a Period, a default flag and a priority, with field-by-field equality.
 */
package app.melrotia

import stats.period.Period

class MelroTiaDefaultRankingSetting(
    val id: Int,
    val genre: MelroTiaRankingGenre,
    val tag: String?,
    val term: Period,
    val isDefault: Boolean,
    val priority: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MelroTiaDefaultRankingSetting) return false
        if (id != other.id) return false
        if (genre != other.genre) return false
        if (tag != other.tag) return false
        if (term != other.term) return false
        if (isDefault != other.isDefault) return false
        if (priority != other.priority) return false
        return true
    }

    /**
     * Chains all six fields with multiplier 31; a null tag adds 0, and isDefault adds 1 when true
     * and 0 when false.
     */
    override fun hashCode(): Int {
        val hash = id * 31 + genre.hashCode()
        val hashWithTerm = (hash * 31 + (tag?.hashCode() ?: 0)) * 31 + term.hashCode()
        val flag = isDefault
        return (hashWithTerm * 31 + (if (flag) 1
        else 0)) * 31 + priority
    }

    override fun toString(): String {
        return "MelroTiaDefaultRankingSetting(id=$id, genre=$genre, tag=$tag, term=$term, default=$isDefault, priority=$priority)"
    }
}
