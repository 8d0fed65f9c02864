/*
 * Maps a content type string to a constant, falling back to UNKNOWN for any value not matched
 * exactly.
 */
package ads3

enum class ContentType(val value: String) {
    VIDEO("video"),
    UNKNOWN("unknown")
    ;

    companion object {
        fun fromValue(value: String): ContentType {
            return ContentType.values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
