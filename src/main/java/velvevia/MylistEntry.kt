package velvevia

import mylist2.Mylist

/**
 * 公開マイリストの概要
 *
 * @property id マイリストID
 * @property title マイリスト名
 * @property ownerName 作成者名
 * @property itemsCount 動画の件数
 * @property itemsOrder 並び順 (読み込み前は null)
 * @property isFollowing フォロー中かどうか (読み込み前は null)
 * @property mylist 読み込んだマイリスト (読み込み前は null)
 */
data class MylistEntry(
    val id: Long,
    val title: String?,
    val ownerName: String?,
    val itemsCount: Int = 0,
    var itemsOrder: ItemsOrder? = null,
    var isFollowing: Boolean? = null,
    val mylist: Mylist? = null
) {

    /**
     * 一覧の中で同じ概要かどうかを見分ける値
     */
    val viewPayload: Long
        get() = id

    companion object {

        /**
         * 概要のコピーを作成する
         */
        fun copyOf(entry: MylistEntry): MylistEntry = entry.copy()

        /**
         * 読み込んだマイリストから概要を作成する
         *
         * @param mylist 読み込んだマイリスト
         * @param itemsOrder 選択中の並び順 (null ならマイリストの既定の並び順)
         */
        fun fromSummary(mylist: Mylist, itemsOrder: ItemsOrder?): MylistEntry =
            MylistEntry(
                id = mylist.id,
                title = mylist.name,
                ownerName = mylist.owner?.name,
                itemsCount = mylist.totalCount.toInt(),
                itemsOrder = itemsOrder ?: ItemsOrder.values().find {
                    it.defaultSortKey == mylist.defaultSortKey && it.defaultSortOrder == mylist.defaultSortOrder
                },
                isFollowing = mylist.isFollowing,
                mylist = mylist
            )
    }
}
