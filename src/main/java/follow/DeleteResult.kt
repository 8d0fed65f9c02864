/*
 * Maps delete response codes to outcomes. fromCode checks the entries in order and throws
 * IllegalArgumentException for any code it does not recognise.
 */
package follow

enum class DeleteResult(val code: String) {
    SUCCESS("deleted"),
    EMPTY("noContent"),
    ;

    companion object {
        fun fromCode(code: String): DeleteResult {
            for (entry in entries) {
                if (entry.code == code) {
                    return entry
                }
            }
            throw IllegalArgumentException("Unknown code.")
        }
    }
}
