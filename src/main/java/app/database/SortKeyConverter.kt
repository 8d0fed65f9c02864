/*
 * Maps each MylistSortKey to a fixed string for storage and back; encode's when has no else
 * branch, so a new enum key fails to compile until it is given a string.
 */
package app.database

import app.video.owner.MylistSortKey

class SortKeyConverter {
    fun encode(value: MylistSortKey?): String? {
        return when (value) {
            null -> null
            MylistSortKey.CUSTOM -> "custom"
            MylistSortKey.ADDED_AT -> "addedAt"
            MylistSortKey.TITLE -> "title"
            MylistSortKey.MYLIST_COMMENT -> "mylistComment"
            MylistSortKey.REGISTERED_AT -> "registeredAt"
            MylistSortKey.VIEW_COUNT -> "viewCount"
            MylistSortKey.MYLIST_COUNT -> "mylistCount"
            MylistSortKey.DURATION -> "duration"
            MylistSortKey.COMMENT_COUNT -> "commentCount"
            MylistSortKey.LIKE_COUNT -> "likeCount"
            MylistSortKey.LAST_COMMENT_TIME -> "lastCommentTime"
        }
    }

    /**
     * Any unrecognised non-null string decodes to ADDED_AT rather than null, so only a null column
     * reads back as null; changing a string in encode makes rows already stored with the old
     * string read back as ADDED_AT.
     */
    fun decode(value: String?): MylistSortKey? {
        return when (value) {
            null -> null
            "custom" -> MylistSortKey.CUSTOM
            "addedAt" -> MylistSortKey.ADDED_AT
            "title" -> MylistSortKey.TITLE
            "mylistComment" -> MylistSortKey.MYLIST_COMMENT
            "registeredAt" -> MylistSortKey.REGISTERED_AT
            "viewCount" -> MylistSortKey.VIEW_COUNT
            "mylistCount" -> MylistSortKey.MYLIST_COUNT
            "duration" -> MylistSortKey.DURATION
            "commentCount" -> MylistSortKey.COMMENT_COUNT
            "likeCount" -> MylistSortKey.LIKE_COUNT
            "lastCommentTime" -> MylistSortKey.LAST_COMMENT_TIME
            else -> MylistSortKey.ADDED_AT
        }
    }

    companion object
}
