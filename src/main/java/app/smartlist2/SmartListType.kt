/*
 * Maps type label text to a constant. A null or unknown label, or the literal label unsupported,
 * gives UNSUPPORTED.
 */
package app.smartlist2

enum class SmartListType(
    val label: String
) {
    MELRIRIO("プロセカ"),

    UNSUPPORTED("unsupported");

    companion object {
        fun fromValue(value: String?): SmartListType {
            return values().firstOrNull { it.label == value } ?: UNSUPPORTED
        }
    }
}
