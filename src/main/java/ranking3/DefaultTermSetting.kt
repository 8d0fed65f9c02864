/*
 * Models a ranking's default term as either a set RankingTerm or Unspecified, whose term is null.
 * Default compares and hashes by its term alone, and Unspecified is a single shared object.
 */
package ranking3

sealed class DefaultTermSetting {
    abstract val term: RankingTerm?
    class Default(override val term: RankingTerm) : DefaultTermSetting() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Default) return false
            return term == other.term
        }

        override fun hashCode(): Int = term.hashCode()

        override fun toString(): String {
            return "Default(term=$term)"
        }
    }

    object Unspecified : DefaultTermSetting() {
        override val term: RankingTerm? = null
    }
}
