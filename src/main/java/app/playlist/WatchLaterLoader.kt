package app.playlist

import mylist2.Mylist

/**
 * あとで見るを取得します。
 */
suspend fun PlaylistSyncService.fetchWatchLater(): Mylist =
    mylistService.getWatchLater(1, sampleItemCount)
