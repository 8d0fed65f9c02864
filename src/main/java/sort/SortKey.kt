/*
 * Maps the local sort keys one-to-one onto the API's VideoSortKey. The when is exhaustive, so
 * adding a constant fails to compile until it gets a branch here.
 */
package sort

import app.api.VideoSortKey

enum class SortKey {
    REGISTERED_AT,
    VIEW_COUNT,
    MYLIST_COUNT,
    DURATION,
    COMMENT_COUNT,
    LIKE_COUNT,
    LAST_COMMENT_TIME;

    companion object {
        fun toApiSortKey(sortKey: SortKey): VideoSortKey = when (sortKey) {
            REGISTERED_AT -> VideoSortKey.REGISTERED_AT
            VIEW_COUNT -> VideoSortKey.VIEW_COUNT
            MYLIST_COUNT -> VideoSortKey.MYLIST_COUNT
            DURATION -> VideoSortKey.DURATION
            COMMENT_COUNT -> VideoSortKey.COMMENT_COUNT
            LIKE_COUNT -> VideoSortKey.LIKE_COUNT
            LAST_COMMENT_TIME -> VideoSortKey.LAST_COMMENT_TIME
        }
    }
}
