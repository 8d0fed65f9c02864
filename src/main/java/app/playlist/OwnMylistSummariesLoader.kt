package app.playlist

import jp.co.lanvavex.evnotec.domain.user.NicoSession
import mylist2.MylistSummary

/**
 * 自分のマイリストのサマリーを取得します。
 */
suspend fun PlaylistSyncService.fetchOwnMylistSummaries(session: NicoSession): List<MylistSummary> =
    mylistService.getOwnMylistSummaries(session, sampleItemCount)
