/*
 * Switches a playlist's item sort order as a callable suspend function object: it stores the new
 * order, seeds a custom order when CUSTOM is chosen and none is stored yet, then rebuilds the
 * playlist's sample items for that order.
 */
package app.playlist

import playlist.PlaylistItemSortOrder

class UpdateItemsOrderCoroutine(val repository: PlaylistInLibraryRepository, val ownerPlaylistId: Long, val itemsOrder: PlaylistItemSortOrder, val playlistId: Long) : suspend () -> Unit {
    override suspend operator fun invoke() {
        repository.playlistDao.updateItemsOrder(ownerPlaylistId, itemsOrder)

        if (itemsOrder == PlaylistItemSortOrder.CUSTOM) {
            val libraryCacheRepository = repository.libraryCacheRepository
            if (!libraryCacheRepository.hasPlaylistItemCustomSortOrder(ownerPlaylistId)) {
                // カスタム順序が未保存なら、追加日時の新しい順を初期の並び順として保存する
                val orderedItems = repository.getOrderedItems(
                    ownerPlaylistId = ownerPlaylistId,
                    playlistId,
                    itemsOrder = PlaylistItemSortOrder.ADDED_AT_DESC,
                )
                // Ids go in newest-added-first order, so CUSTOM first looks the same as
                // ADDED_AT_DESC.
                val orderedItemIds = orderedItems.map { it.item.id }.toList()
                libraryCacheRepository.insertOrIgnore(ownerPlaylistId, orderedItemIds)
            }
        }

        // Runs for every order, not only CUSTOM.
        repository.playlistDao.updatePlaylistSampleItems(
            ownerPlaylistId = ownerPlaylistId,
            playlistId = playlistId,
            itemsOrder = itemsOrder,
        )
    }
}
