package app.playlist

/**
 * フォロー中のマイリストのサマリーを取得します。
 */
suspend fun PlaylistSyncService.fetchFollowingMylistSummaries() = followingMylistService.getFollowingMylist(sampleItemCount)
