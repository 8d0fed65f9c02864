package app.playhistory

/**
 * playlistschemeの時に使用するパラメータ。
 */
data class PlayHistoryUrlSchemePlaylistParams(
    val originTitle : String?,
    val mediaTitle : String,
    val mediaIds:List<String>,
)
