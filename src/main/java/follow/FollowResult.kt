/*
 * Maps follow response codes to outcomes: "created" becomes SUCCESS and "already" becomes ALREADY.
 * fromCode throws IllegalArgumentException for any other code.
 */
package follow

enum class FollowResult(val code: String) {
    SUCCESS("created"),
    ALREADY("already"),
    ;

    companion object {
        fun fromCode(code: String): FollowResult {
            for (entry in entries) {
                if (entry.code == code) {
                    return entry
                }
            }
            throw IllegalArgumentException("Unknown code.")
        }
    }
}
