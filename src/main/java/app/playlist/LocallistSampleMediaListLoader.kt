package app.playlist

import app.uservideos.Video

/**
 * ローカルリストのサンプル動画の情報を取得します。
 */
suspend fun PlaylistSyncService.fetchLocallistSampleMediaList(locallistSampleMediaIds: List<String>): List<Video> =
    nvVideoService.getVideos(locallistSampleMediaIds)
