/*
 * Value type for a ranking genre, a key with its display label; two genres are equal only when
 * both strings match, and the hash is key times 31 plus label.
 */
package app.melrotia

class MelroTiaRankingGenre(
    val key: String,
    val label: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MelroTiaRankingGenre) return false
        if (key != other.key) return false
        if (label != other.label) return false
        return true
    }

    override fun hashCode(): Int {
        return key.hashCode() * 31 + label.hashCode()
    }

    override fun toString(): String {
        return "MelroTiaRankingGenre(key=$key, label=$label)"
    }
}
