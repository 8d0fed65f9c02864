/*
 * Sort keys for mylist items, with a one-to-one mapping from the mylist2 DefaultSortKey enum.
 */
package app.video.owner

import mylist2.DefaultSortKey

enum class MylistSortKey {
    /**
     * CUSTOM has no DefaultSortKey counterpart, so fromNvSortKey never returns it.
     */
    CUSTOM,
    ADDED_AT,
    TITLE,
    MYLIST_COMMENT,
    REGISTERED_AT,
    VIEW_COUNT,
    MYLIST_COUNT,
    DURATION,
    COMMENT_COUNT,
    LIKE_COUNT,
    LAST_COMMENT_TIME;

    companion object {
        /**
         * The when has no else branch, so a new DefaultSortKey constant stops compilation until it
         * is mapped here.
         */
        fun fromNvSortKey(nvSortKey: DefaultSortKey) = when(nvSortKey) {
            DefaultSortKey.ADDED_AT -> ADDED_AT
            DefaultSortKey.TITLE -> TITLE
            DefaultSortKey.MYLIST_COMMENT -> MYLIST_COMMENT
            DefaultSortKey.REGISTERED_AT -> REGISTERED_AT
            DefaultSortKey.VIEW_COUNT -> VIEW_COUNT
            DefaultSortKey.MYLIST_COUNT -> MYLIST_COUNT
            DefaultSortKey.DURATION -> DURATION
            DefaultSortKey.COMMENT_COUNT -> COMMENT_COUNT
            DefaultSortKey.LIKE_COUNT -> LIKE_COUNT
            DefaultSortKey.LAST_COMMENT_TIME -> LAST_COMMENT_TIME
        }
    }
}
