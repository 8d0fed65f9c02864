package playlist

import android.content.Context
import androidx.annotation.StringRes
import app.video.owner.MylistSortKey
import app.video.owner.SortOrder
import jp.solveren.melrotia.R

/**
 * Order of the items in a library playlist: a sort key with its direction, or the user's own
 * order (CUSTOM). Declaration order is the order of the sort spinners.
 */
enum class PlaylistItemSortOrder(
    val sortKey: MylistSortKey,
    val sortOrder: SortOrder,
    @StringRes val labelId: Int,
) {
    CUSTOM(MylistSortKey.CUSTOM, SortOrder.ASC, R.string.playlist_items_order_custom),
    ADDED_AT_DESC(MylistSortKey.ADDED_AT, SortOrder.DESC, R.string.playlist_items_order_added_at_desc),
    ADDED_AT_ASC(MylistSortKey.ADDED_AT, SortOrder.ASC, R.string.playlist_items_order_added_at_asc),
    MYLIST_COMMENT_DESC(MylistSortKey.MYLIST_COMMENT, SortOrder.DESC, R.string.playlist_items_order_mylist_comment_desc),
    MYLIST_COMMENT_ASC(MylistSortKey.MYLIST_COMMENT, SortOrder.ASC, R.string.playlist_items_order_mylist_comment_asc),
    TITLE_ASC(MylistSortKey.TITLE, SortOrder.ASC, R.string.playlist_items_order_title_asc),
    TITLE_DESC(MylistSortKey.TITLE, SortOrder.DESC, R.string.playlist_items_order_title_desc),
    REGISTERED_AT_DESC(MylistSortKey.REGISTERED_AT, SortOrder.DESC, R.string.playlist_items_order_registered_at_desc),
    REGISTERED_AT_ASC(MylistSortKey.REGISTERED_AT, SortOrder.ASC, R.string.playlist_items_order_registered_at_asc),
    VIEW_COUNT_DESC(MylistSortKey.VIEW_COUNT, SortOrder.DESC, R.string.playlist_items_order_view_count_desc),
    VIEW_COUNT_ASC(MylistSortKey.VIEW_COUNT, SortOrder.ASC, R.string.playlist_items_order_view_count_asc),
    COMMENT_COUNT_DESC(MylistSortKey.COMMENT_COUNT, SortOrder.DESC, R.string.playlist_items_order_comment_count_desc),
    COMMENT_COUNT_ASC(MylistSortKey.COMMENT_COUNT, SortOrder.ASC, R.string.playlist_items_order_comment_count_asc),
    MYLIST_COUNT_DESC(MylistSortKey.MYLIST_COUNT, SortOrder.DESC, R.string.playlist_items_order_mylist_count_desc),
    MYLIST_COUNT_ASC(MylistSortKey.MYLIST_COUNT, SortOrder.ASC, R.string.playlist_items_order_mylist_count_asc),
    DURATION_DESC(MylistSortKey.DURATION, SortOrder.DESC, R.string.playlist_items_order_duration_desc),
    DURATION_ASC(MylistSortKey.DURATION, SortOrder.ASC, R.string.playlist_items_order_duration_asc);

    /**
     * Position of this order in the spinner built by spinnerLabels with the same flag. An order
     * the spinner does not list gives position 0.
     */
    fun toSpinnerPosition(isMylist: Boolean): Int =
        spinnerOrders(isMylist).indexOf(this).coerceAtLeast(0)

    companion object FACTORY {
        /**
         * A key without an item order of its own (like count, last comment time), or no key at
         * all, gives ADDED_AT_DESC; a missing direction counts as descending.
         */
        fun create(key: MylistSortKey?, order: SortOrder?): PlaylistItemSortOrder =
            values().firstOrNull { it.sortKey == key && it.sortOrder == (order ?: SortOrder.DESC) }
                ?: values().firstOrNull { it.sortKey == key }
                ?: ADDED_AT_DESC

        /**
         * Mylist comments exist only in mylists, so their two orders are listed for mylists only.
         */
        private fun spinnerOrders(isMylist: Boolean): List<PlaylistItemSortOrder> =
            values().filter { isMylist || (it != MYLIST_COMMENT_DESC && it != MYLIST_COMMENT_ASC) }

        fun spinnerLabels(context: Context, isMylist: Boolean): List<String> =
            spinnerOrders(isMylist).map { context.getString(it.labelId) }

        fun fromSpinnerPosition(position: Int, isMylist: Boolean): PlaylistItemSortOrder =
            spinnerOrders(isMylist).getOrElse(position) { ADDED_AT_DESC }
    }
}
