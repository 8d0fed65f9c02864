/*
 * Sort directions and their API strings; fromApiName falls back to NONE for unknown strings.
 */
package search2

enum class SortOrder(val apiName: String) {

    ASC("asc"), DESC("desc"), NONE("none");

    companion object {

        fun fromApiName(value: String): SortOrder {
            return SortOrder.values().find { it.apiName == value } ?: NONE
        }

    }

}
