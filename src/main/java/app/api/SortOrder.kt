/*
 * Lists the two sort directions, each with its lowercase request code.
 */
package app.api

/**
 * 並び順
 */
enum class SortOrder(val code: String) {
    /**
     * 昇順
     */
    ASC("asc"),

    /**
     * 降順
     */
    DESC("desc");

    companion object
}
