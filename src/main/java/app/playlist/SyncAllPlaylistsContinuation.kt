package app.playlist

import app.premiumuser.LoginUserPreferences
import app.uservideos.Video
import jp.solveren.melrotia.ui.MelrotiaApplication
import timestamp.Timestamp
import mylist2.Mylist
import mylist2.MylistSummary
import evnotec.following.FollowingMylistSummaries
import performance.trace.PerformanceTracer
import performance.trace.SyncTrace

/**
 * 取得済みの各プレイリストのサマリーを保存し、取得日時を記録します。
 */
suspend fun PlaylistSyncService.syncAllPlaylistSummariesSteps(
    watchLater: Mylist,
    followingMylistSummaries: FollowingMylistSummaries,
    timestamp: Timestamp,
    ownMylistSummaries: List<MylistSummary>,
    locallistVideos: List<Video>
) {
    // DB 保存
    PerformanceTracer.startTrace(SyncTrace.SYNC_LIBRARY_UPDATE_PLAYLIST_SUMMARIES)

    // All four summaries are stamped with the same timestamp, so they share one fetch time.
    updateWatchLaterSummary(watchLater, timestamp)
    updateFollowingMylistSummaries(followingMylistSummaries, timestamp)
    updateOwnMylistSummaries(ownMylistSummaries, timestamp)
    updateLocallistSummaries(locallistVideos, timestamp)

    val loginUserPreferences = LoginUserPreferences(MelrotiaApplication.instance)
    // This is recorded only after all four updates return; if one throws, the previous fetch time
    // is kept.
    loginUserPreferences.fetchPlaylistsTimestamp = timestamp

    PerformanceTracer.stopTrace(SyncTrace.SYNC_LIBRARY_UPDATE_PLAYLIST_SUMMARIES)
}
