package app.playlist

/**
 * 全ローカルリストのサンプル動画IDを重複なしで取得します。
 */
suspend fun PlaylistSyncService.loadLocallistSampleMediaIds(): List<String> =
    playlistRepository.listPlaylists(PlaylistKind.LOCALLIST)
        .flatMap { cachedPlaylistItemService.listSampleMediaIds(it, sampleItemCount) }
        .distinct()
