package app.playlist

import jp.co.lanvavex.evnotec.domain.user.NicoSession

/**
 * 指定したセッションで全プレイリストのサマリーを同期します。
 */
suspend fun PlaylistSyncService.syncWithSession(session: NicoSession) {
    // The session is passed unchanged to the full summary sync.
    syncAllPlaylistSummaries(session)
}
