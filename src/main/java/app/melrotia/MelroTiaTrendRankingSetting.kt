/*
 * Value type for a trend ranking option: a Period, whether it is the default, and a priority,
 * compared field by field.
 */
package app.melrotia

import stats.period.Period

class MelroTiaTrendRankingSetting(
    val term: Period,
    val isDefault: Boolean,
    val priority: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MelroTiaTrendRankingSetting) return false
        if (term != other.term) return false
        if (isDefault != other.isDefault) return false
        if (priority != other.priority) return false
        return true
    }

    /**
     * For example, isDefault true and priority 5 give (term.hashCode()*31 + 1)*31 + 5.
     */
    override fun hashCode(): Int {
        val hash = term.hashCode() * 31
        val flag = isDefault
        return (hash + (if (flag) 1
        else 0)) * 31 + priority
    }

    override fun toString(): String {
        return "MelroTiaTrendRankingSetting(term=$term, default=$isDefault, priority=$priority)"
    }
}
