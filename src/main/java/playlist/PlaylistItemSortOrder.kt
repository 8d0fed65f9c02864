package playlist

import android.content.Context
import androidx.annotation.StringRes
import app.video.owner.MylistSortKey
import app.video.owner.SortOrder
import jp.solveren.melrotia.R

/**
 * Order of the items of a playlist: a sort key and a direction. CUSTOM is the order the user set
 * by hand.
 */
enum class PlaylistItemSortOrder(
    val sortKey: MylistSortKey,
    val sortOrder: SortOrder,
    @StringRes val labelRes: Int,
) {
    CUSTOM(MylistSortKey.CUSTOM, SortOrder.ASC, R.string.playlist_items_order_custom),
    ADDED_AT_DESC(MylistSortKey.ADDED_AT, SortOrder.DESC, R.string.playlist_items_order_added_at_desc),
    ADDED_AT_ASC(MylistSortKey.ADDED_AT, SortOrder.ASC, R.string.playlist_items_order_added_at_asc),
    TITLE_ASC(MylistSortKey.TITLE, SortOrder.ASC, R.string.playlist_items_order_title_asc),
    TITLE_DESC(MylistSortKey.TITLE, SortOrder.DESC, R.string.playlist_items_order_title_desc),
    MYLIST_COMMENT_ASC(MylistSortKey.MYLIST_COMMENT, SortOrder.ASC, R.string.playlist_items_order_mylist_comment_asc),
    MYLIST_COMMENT_DESC(MylistSortKey.MYLIST_COMMENT, SortOrder.DESC, R.string.playlist_items_order_mylist_comment_desc),
    REGISTERED_AT_DESC(MylistSortKey.REGISTERED_AT, SortOrder.DESC, R.string.playlist_items_order_registered_at_desc),
    REGISTERED_AT_ASC(MylistSortKey.REGISTERED_AT, SortOrder.ASC, R.string.playlist_items_order_registered_at_asc),
    VIEW_COUNT_DESC(MylistSortKey.VIEW_COUNT, SortOrder.DESC, R.string.playlist_items_order_view_count_desc),
    VIEW_COUNT_ASC(MylistSortKey.VIEW_COUNT, SortOrder.ASC, R.string.playlist_items_order_view_count_asc),
    MYLIST_COUNT_DESC(MylistSortKey.MYLIST_COUNT, SortOrder.DESC, R.string.playlist_items_order_mylist_count_desc),
    MYLIST_COUNT_ASC(MylistSortKey.MYLIST_COUNT, SortOrder.ASC, R.string.playlist_items_order_mylist_count_asc),
    COMMENT_COUNT_DESC(MylistSortKey.COMMENT_COUNT, SortOrder.DESC, R.string.playlist_items_order_comment_count_desc),
    COMMENT_COUNT_ASC(MylistSortKey.COMMENT_COUNT, SortOrder.ASC, R.string.playlist_items_order_comment_count_asc),
    DURATION_DESC(MylistSortKey.DURATION, SortOrder.DESC, R.string.playlist_items_order_duration_desc),
    DURATION_ASC(MylistSortKey.DURATION, SortOrder.ASC, R.string.playlist_items_order_duration_asc);

    /**
     * Position in the list of FACTORY.getLabels.
     */
    fun getSpinnerPosition(excludeShuffle: Boolean): Int = FACTORY.entries(excludeShuffle).indexOf(this)

    /**
     * Position in the list of spinnerLabels; -1 when this order is not offered there.
     */
    fun toSpinnerPosition(isMyList: Boolean): Int = FACTORY.spinnerEntries(isMyList).indexOf(this)

    companion object FACTORY {
        /**
         * The order of a stored sort key and direction. A missing key or direction, or a key that
         * items cannot be sorted by (like count, last comment time), gives ADDED_AT_DESC, the newest
         * added first.
         */
        fun from(key: MylistSortKey?, order: SortOrder?): PlaylistItemSortOrder =
            values().firstOrNull { it.sortKey == key && (key == MylistSortKey.CUSTOM || it.sortOrder == order) }
                ?: ADDED_AT_DESC

        /**
         * Every order. This list has no shuffle entry, so excludeShuffle changes nothing.
         */
        fun entries(@Suppress("UNUSED_PARAMETER") excludeShuffle: Boolean): List<PlaylistItemSortOrder> = values().toList()

        fun getLabels(context: Context, excludeShuffle: Boolean): List<String> =
            entries(excludeShuffle).map { context.getString(it.labelRes) }

        fun fromIndex(index: Int, excludeShuffle: Boolean): PlaylistItemSortOrder = entries(excludeShuffle)[index]

        /**
         * The orders offered for a playlist: only a mylist has comments to sort by. A mylist too
         * can be in CUSTOM order (the edit sheet's drag sets it).
         */
        fun spinnerEntries(isMyList: Boolean): List<PlaylistItemSortOrder> =
            if (isMyList) {
                values().toList()
            } else {
                values().filter { it.sortKey != MylistSortKey.MYLIST_COMMENT }
            }

        fun spinnerLabels(context: Context, isMyList: Boolean): List<String> =
            spinnerEntries(isMyList).map { context.getString(it.labelRes) }

        fun fromSpinnerPosition(position: Int, isMyList: Boolean): PlaylistItemSortOrder =
            spinnerEntries(isMyList)[position]
    }
}
