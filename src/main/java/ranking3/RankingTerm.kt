package ranking3

import java.io.Serializable

enum class RankingTerm : Serializable {
    HOUR, DAY, WEEK, MONTH, TOTAL;

    companion object {
        // Unknown names fall back to HOUR
        fun fromName(name: String): RankingTerm {
            // The match is case-sensitive on the constant name.
            return values().find { it.name == name } ?: HOUR
        }
    }
}
