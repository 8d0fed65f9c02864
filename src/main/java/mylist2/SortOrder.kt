package mylist2

/**
 * マイリストの並び順。code は API での値。
 */
enum class SortOrder(val code: String) {
    ASC("asc"),
    DESC("desc");

    companion object {
        /**
         * An unknown code throws IllegalArgumentException, like MylistItemStatus.fromCode.
         */
        fun resolve(code: String): SortOrder =
            values().firstOrNull { it.code == code } ?: throw IllegalArgumentException("Unknown code.")
    }
}
