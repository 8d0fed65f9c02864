package velvevia

import mylist2.DefaultSortKey
import mylist2.SortOrder

/**
 * 公開マイリストの並び順。並べ替えセレクタの選択位置は ordinal と一致する。
 */
enum class ItemsOrder(val defaultSortKey: DefaultSortKey, val defaultSortOrder: SortOrder) {
    ADDED_AT_DESC(DefaultSortKey.ADDED_AT, SortOrder.DESC),
    ADDED_AT_ASC(DefaultSortKey.ADDED_AT, SortOrder.ASC),
    TITLE_ASC(DefaultSortKey.TITLE, SortOrder.ASC),
    TITLE_DESC(DefaultSortKey.TITLE, SortOrder.DESC),
    MYLIST_COMMENT_ASC(DefaultSortKey.MYLIST_COMMENT, SortOrder.ASC),
    MYLIST_COMMENT_DESC(DefaultSortKey.MYLIST_COMMENT, SortOrder.DESC),
    REGISTERED_AT_DESC(DefaultSortKey.REGISTERED_AT, SortOrder.DESC),
    REGISTERED_AT_ASC(DefaultSortKey.REGISTERED_AT, SortOrder.ASC),
    VIEW_COUNT_DESC(DefaultSortKey.VIEW_COUNT, SortOrder.DESC),
    VIEW_COUNT_ASC(DefaultSortKey.VIEW_COUNT, SortOrder.ASC),
    MYLIST_COUNT_DESC(DefaultSortKey.MYLIST_COUNT, SortOrder.DESC),
    MYLIST_COUNT_ASC(DefaultSortKey.MYLIST_COUNT, SortOrder.ASC),
    COMMENT_COUNT_DESC(DefaultSortKey.COMMENT_COUNT, SortOrder.DESC),
    COMMENT_COUNT_ASC(DefaultSortKey.COMMENT_COUNT, SortOrder.ASC),
    LIKE_COUNT_DESC(DefaultSortKey.LIKE_COUNT, SortOrder.DESC),
    LIKE_COUNT_ASC(DefaultSortKey.LIKE_COUNT, SortOrder.ASC),
    LAST_COMMENT_TIME_DESC(DefaultSortKey.LAST_COMMENT_TIME, SortOrder.DESC),
    LAST_COMMENT_TIME_ASC(DefaultSortKey.LAST_COMMENT_TIME, SortOrder.ASC),
    DURATION_DESC(DefaultSortKey.DURATION, SortOrder.DESC),
    DURATION_ASC(DefaultSortKey.DURATION, SortOrder.ASC);

    companion object {
        fun fromOrdinal(ordinal: Int): ItemsOrder = values()[ordinal]
    }
}
