package velvevia

import java.io.Serializable
import mylist2.Mylist

/**
 * 公開マイリストの概要。itemsOrder は並べ替えセレクタで選ばれている並び順で、未選択ならマイリストの既定の並び順。
 */
data class MylistEntry(
    val id: Long,
    val title: String?,
    val ownerName: String?,
    val itemsCount: Int,
    val itemsOrder: ItemsOrder?,
    val isFollowing: Boolean,
) : Serializable {
    companion object {
        /**
         * A null itemsOrder takes the mylist's default key and order.
         */
        fun fromSummary(mylist: Mylist, itemsOrder: ItemsOrder?): MylistEntry =
            MylistEntry(
                id = mylist.id,
                title = mylist.name,
                ownerName = mylist.owner?.name,
                itemsCount = mylist.totalCount.toInt(),
                itemsOrder = itemsOrder ?: ItemsOrder.values().firstOrNull {
                    it.defaultSortKey == mylist.defaultSortKey && it.defaultSortOrder == mylist.defaultSortOrder
                },
                isFollowing = mylist.isFollowing,
            )

        fun copyOf(entry: MylistEntry): MylistEntry = entry.copy()
    }
}
