/*
 * Lists the twelve sort choices for a user's videos: a descending and an ascending entry for each
 * of six sort keys, each with the label shown in the selector. The selector position is the
 * ordinal. labels builds its list in declaration order and fromPosition indexes that same order,
 * so reordering the entries changes which order each position picks.
 */
package app.usermedia

import android.content.Context
import jp.solveren.melrotia.R
import sort.SortKey
import sort.SortOrder

/**
 * ユーザーの投稿動画の並び順。並べ替えセレクタの選択位置は ordinal と一致する。
 */
enum class ItemsOrder(val sortKey: SortKey, val sortOrder: SortOrder, private val labelResId: Int) {
    REGISTERED_AT_DESC(SortKey.REGISTERED_AT, SortOrder.DESC, R.string.search_config_sort_name_registerd_at_desc),
    REGISTERED_AT_ASC(SortKey.REGISTERED_AT, SortOrder.ASC, R.string.search_config_sort_name_registerd_at_asc),
    VIEW_COUNT_DESC(SortKey.VIEW_COUNT, SortOrder.DESC, R.string.search_config_sort_name_view_count_desc),
    VIEW_COUNT_ASC(SortKey.VIEW_COUNT, SortOrder.ASC, R.string.search_config_sort_name_view_count_asc),
    MYLIST_COUNT_DESC(SortKey.MYLIST_COUNT, SortOrder.DESC, R.string.search_config_sort_name_mylist_count_desc),
    MYLIST_COUNT_ASC(SortKey.MYLIST_COUNT, SortOrder.ASC, R.string.search_config_sort_name_mylist_count_asc),
    COMMENT_COUNT_DESC(SortKey.COMMENT_COUNT, SortOrder.DESC, R.string.search_config_sort_name_comment_count_desc),
    COMMENT_COUNT_ASC(SortKey.COMMENT_COUNT, SortOrder.ASC, R.string.search_config_sort_name_comment_count_asc),
    LAST_COMMENT_TIME_DESC(SortKey.LAST_COMMENT_TIME, SortOrder.DESC, R.string.search_config_sort_name_last_comment_posted_at_desc),
    LAST_COMMENT_TIME_ASC(SortKey.LAST_COMMENT_TIME, SortOrder.ASC, R.string.search_config_sort_name_last_comment_posted_at_asc),
    DURATION_DESC(SortKey.DURATION, SortOrder.DESC, R.string.search_config_sort_name_duration_desc),
    DURATION_ASC(SortKey.DURATION, SortOrder.ASC, R.string.search_config_sort_name_duration_asc);

    companion object {
        /**
         * The default is the first entry, so it matches selector position 0.
         */
        fun defaultOrder(): ItemsOrder = REGISTERED_AT_DESC

        /**
         * A position outside 0..11 throws ArrayIndexOutOfBoundsException; for example, position 2
         * gives VIEW_COUNT_DESC.
         */
        fun fromPosition(position: Int): ItemsOrder = values()[position]

        fun labels(context: Context): List<String> = values().map { context.getString(it.labelResId) }
    }
}
