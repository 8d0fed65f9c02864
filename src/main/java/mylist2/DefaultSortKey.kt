/*
 * Maps each sort key to the code string that MylistApi sends as sortKey or defaultSortKey. resolve
 * looks for an exact, case-sensitive match, so "Title" finds nothing and throws.
 */
package mylist2

/**
 * マイリストの既定の並び替えキー。code は API での値。
 */
enum class DefaultSortKey(val code: String) {
    ADDED_AT("addedAt"),
    TITLE("title"),
    MYLIST_COMMENT("mylistComment"),
    REGISTERED_AT("registeredAt"),
    VIEW_COUNT("viewCount"),
    MYLIST_COUNT("mylistCount"),
    DURATION("duration"),
    COMMENT_COUNT("commentCount"),
    LIKE_COUNT("likeCount"),
    LAST_COMMENT_TIME("lastCommentTime");

    companion object {
        /**
         * An unknown code throws IllegalArgumentException, like MylistItemStatus.fromCode.
         */
        fun resolve(code: String): DefaultSortKey =
            values().firstOrNull { it.code == code } ?: throw IllegalArgumentException("Unknown code.")
    }
}
