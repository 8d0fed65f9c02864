/*
 * Declares the user contract and its demographic sub-contract, whose sex enum maps wire codes to
 * values.
 */
package app.user2

interface User {
    interface Existence {
        enum class Sex(val code: String) {
            MALE("male"),
            FEMALE("female"),
            OTHER("other"),
            UNANSWERED("unanswered");

            companion object Lookup {
                fun fromCode(code: String): Sex {
                    for (v in values()) {
                        if (code == v.code) return v
                    }
                    // Matching is exact and case-sensitive, so any unknown code throws.
                    throw IllegalArgumentException("invalid code.")
                }
            }
        }
    }
}
