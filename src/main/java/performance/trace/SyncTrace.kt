/*
 * Lists the library sync stages that are traced; each code becomes the Firebase trace name in
 * PerformanceTracer.startTrace.
 */
package performance.trace

enum class SyncTrace(val code:String) {
    SYNC_LIBRARY_TOTAL("sync_library_total"), // ローカルマイリスト/プレイリスト同期処理全体
    SYNC_LIBRARY_COLLECT_LOCALLIST_SAMPLE_MEDIA_IDS("sync_library_collect_locallist_sample_media_ids"), // ローカルマイリストを束ねるサンプル動画IDを収集する処理
    SYNC_LIBRARY_FETCH_PLAYLIST_SUMMARIES("sync_library_fetch_playlist_summaries"), // プレイリスト一覧を取得する処理
    SYNC_LIBRARY_UPDATE_PLAYLIST_SUMMARIES("sync_library_update_playlist_summaries") // 取得したプレイリスト一覧を更新する処理
}
